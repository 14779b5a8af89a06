/*
 * Loads an image asset into a GL texture and keeps its pixel size for TextureRegion's texel-to-uv
 * maths. The constructor uploads at once, so it needs the GL of a current surface. reload repeats
 * the whole upload after the context was lost, and bind makes this the current 2D texture.
 */
package com.velvarix.android.games.framework.gl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.velvarix.android.games.framework.impl.GLGame;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * An image asset uploaded to GL. It wraps by GL's default, repeat.
 */
public class Texture {
    final GLGame game;
    final String fileName;
    final boolean mipmapped;
    int textureId;
    int width, height;

    public Texture(GLGame game, String fileName, boolean mipmapped) {
        this.game = game;
        this.fileName = fileName;
        this.mipmapped = mipmapped;
        reload();
    }

    /**
     * Uploads the image under a new texture name, as a new GL context needs.
     */
    public void reload() {
        GL10 gl = game.getGLGraphics().getGL();
        int[] textureIds = new int[1];
        gl.glGenTextures(1, textureIds, 0);
        textureId = textureIds[0];
        try (InputStream in = game.getAssets().open(fileName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
            // When mipmapped, minification uses the nearest mipmap level with linear filtering;
            // magnification is always linear.
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                    mipmapped ? GL10.GL_LINEAR_MIPMAP_NEAREST : GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            if (mipmapped) {
                // GL 1.1 automatic mipmap generation is switched on before the upload, so the
                // levels are built from the image as it arrives.
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL10.GL_TRUE);
            }
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            // Leaves no texture bound; callers use bind when they need this one.
            gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            // The pixels now live in GL, so the bitmap's memory is freed at once.
            bitmap.recycle();
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load texture '" + fileName + "'", e);
        }
    }

    public void bind() {
        game.getGLGraphics().getGL().glBindTexture(GL10.GL_TEXTURE_2D, textureId);
    }
}
