/*
 * Builds an AsynMethodTemplate backed by a ThreadAsynLocalInvoker that wraps the given
 * IPortableCaller; if none is given, it uses LocalMethodCaller.getInstance().
 */
package com.syrotro.ecp.service.async;

public class AsynMethodTemplateFactory {

    public static AsynMethodTemplate createThreadAsynMethodTemplate() {
        return createThreadAsynMethodTemplate(LocalMethodCaller.getInstance());
    }

    public static AsynMethodTemplate createThreadAsynMethodTemplate(IPortableCaller local) {
        return new AsynMethodTemplate(new ThreadAsynLocalInvoker(local));
    }
}
