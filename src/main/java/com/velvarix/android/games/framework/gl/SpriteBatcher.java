/*
 * Gathers quads between beginBatch and endBatch into a float array of five floats per corner: x,
 * y, z = 0, u, v. endBatch uploads them to an indexed Mesh and draws them as triangles in one
 * call. The index pattern is built once, since every quad uses the same six-index layout shifted
 * by four corners.
 */
package com.velvarix.android.games.framework.gl;

import com.velvarix.android.games.framework.impl.GLGraphics;

import javax.microedition.khronos.opengles.GL10;

/**
 * Collects textured quads of one texture and draws them in one call at the end of the batch.
 */
public class SpriteBatcher {
    final float[] verticesBuffer;
    int bufferIndex;
    int numSprites;
    final Mesh mesh;

    public SpriteBatcher(GLGraphics glGraphics, int maxSprites) {
        // Four corners of five floats each per sprite; more than maxSprites quads in one batch
        // throw an ArrayIndexOutOfBoundsException.
        this.verticesBuffer = new float[maxSprites * 4 * 5];
        this.mesh = new Mesh(glGraphics, maxSprites * 4, maxSprites * 6, true, false);
        short[] indices = new short[maxSprites * 6];
        // Corners j to j+3 of a quad make the triangles (j, j+1, j+2) and (j+2, j+3, j), e.g. the
        // second quad gets 4, 5, 6, 6, 7, 4.
        for (int i = 0, j = 0; i < indices.length; i += 6, j += 4) {
            indices[i] = (short) j;
            indices[i + 1] = (short) (j + 1);
            indices[i + 2] = (short) (j + 2);
            indices[i + 3] = (short) (j + 2);
            indices[i + 4] = (short) (j + 3);
            indices[i + 5] = (short) j;
        }
        mesh.setIndices(indices, 0, indices.length);
    }

    public void beginBatch(Texture texture) {
        texture.bind();
        numSprites = 0;
        bufferIndex = 0;
    }

    public void endBatch() {
        // bufferIndex counts floats written, so only this batch's corners are uploaded.
        mesh.setVertices(verticesBuffer, 0, bufferIndex);
        mesh.bind();
        mesh.draw(GL10.GL_TRIANGLES, 0, numSprites * 6);
        mesh.unbind();
    }

    /**
     * The quad is centred on x, y; a negative height draws the region upside down.
     */
    public void drawSprite(float x, float y, float width, float height, TextureRegion region) {
        float x1 = x - width / 2;
        float y1 = y - height / 2;
        float x2 = x + width / 2;
        float y2 = y + height / 2;
        // Corners go counter-clockwise from the lower left; the lower edge takes v2 because region
        // v grows downward in the texture while y grows upward.
        putVertex(x1, y1, region.u1, region.v2);
        putVertex(x2, y1, region.u2, region.v2);
        putVertex(x2, y2, region.u2, region.v1);
        putVertex(x1, y2, region.u1, region.v1);
        numSprites++;
    }

    private void putVertex(float x, float y, float u, float v) {
        verticesBuffer[bufferIndex++] = x;
        verticesBuffer[bufferIndex++] = y;
        verticesBuffer[bufferIndex++] = 0;
        verticesBuffer[bufferIndex++] = u;
        verticesBuffer[bufferIndex++] = v;
    }
}
