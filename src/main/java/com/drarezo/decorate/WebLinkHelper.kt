/*
 * Guesses a MIME type from the extension at the end of a URL, cutting off any trailing "&" query
 * part. It returns null when the extension is not in the table.
 */
package com.drarezo.decorate

object WebLinkHelper {

    fun getMimeTypeByUrl(url: String): String? {
        var mimeType: String? = null
        try {
            // This takes the text after the last dot. With no dot, lastIndexOf is -1 and the whole
            // url is used. Example: "x/a.pdf&t=1" gives "pdf&t=1", and the split below reduces it
            // to "pdf".
            var extension = url.substring(url.lastIndexOf(".") + 1)
            when {
                extension.contains("&") -> {
                    extension = extension.split("&")[0]
                }
            }
            when (extension) {
                "doc", "docx"                                                -> mimeType = "application/msword"
                "pdf"                                                        -> mimeType = "application/pdf"
                "ppt", "pptx", "pot", "pps"                                  -> mimeType =
                    "application/vnd.ms-powerpoint"
                "xls", "xlsx", "xlw", "xlt", "xlc", "xlm", "xla"             -> mimeType =
                    "application/vnd.ms-excel"
                "png", "bmp", "tiff", "tif", "jpg", "jpeg", "jpe", "gif"     -> mimeType =
                    "image/*"
                "txt"                                                        -> mimeType = "application/text"
                else                                                         -> mimeType = null
            }
        } catch (e: Exception) {
            // On any exception the stack trace is printed and mimeType stays null.
            e.printStackTrace()
        }

        return mimeType
    }


}
