/*
 * Holds one string constant; the private constructor prevents creating instances.
 */
package com.syrotro.ecp.service.xml.res;

public final class XmlDocResConst {
    private XmlDocResConst() {
    }

    public static final String XML_PARSEERROR = "service.100003";
}
