/*
 * Shares the upload path name, "upload", through one constant.
 */
package com.syrotro.ecp.service.storage;

public interface AttamentUploadConstants {
    public static final String UPLOAD_PATH = "upload";
}
