/*
 * Writes a Pixmap to a FileHandle as JPEG; reached through GameService.imageTool.
 */
package com.rennovel.escaptaingun.service;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;

public interface ImageTool {
	public void writeJpeg(FileHandle file, Pixmap pixmap);
}
