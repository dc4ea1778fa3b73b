/*
 * One multipart file part: its form field name, sent filename and source file.
 */
package app.net.client.core.model

import java.io.File

class FileInput(val key: String, val filename: String, val file: File)
