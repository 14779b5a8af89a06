/*
 * Keeps interleaved vertex data, and optionally 16-bit indices, in direct native-order buffers
 * that GL 1.x reads as client arrays. Callers fill it with setVertices and setIndices, then call
 * bind, draw as often as needed, and unbind. Bind points GL at each attribute the mesh has inside
 * the one shared vertex buffer. Draw uses the index buffer when one exists and plain vertex order
 * otherwise.
 */
package com.velvarix.android.games.framework.gl;

import com.velvarix.android.games.framework.impl.GLGraphics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Vertices of x, y, z, then u, v and a normal where the mesh has them, drawn from client arrays;
 * with indices when it was made with room for them.
 */
public class Mesh {
    final GLGraphics glGraphics;
    final boolean hasTexCoords, hasNormals;
    final int vertexSize;
    final FloatBuffer vertices;
    final ShortBuffer indices;

    public Mesh(GLGraphics glGraphics, int maxVertices, int maxIndices, boolean hasTexCoords,
            boolean hasNormals) {
        this.glGraphics = glGraphics;
        this.hasTexCoords = hasTexCoords;
        this.hasNormals = hasNormals;
        // Floats per vertex: 3 for position, plus 2 for texture coordinates, plus 3 for a normal,
        // e.g. 3 + 2 + 3 = 8 with both.
        this.vertexSize = 3 + (hasTexCoords ? 2 : 0) + (hasNormals ? 3 : 0);
        // Four bytes per float; a direct buffer in native order lets GL read it in place.
        this.vertices = ByteBuffer.allocateDirect(maxVertices * vertexSize * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Two bytes per short index; with maxIndices 0 there is no index buffer, and draw falls
        // back to glDrawArrays.
        this.indices = maxIndices > 0 ? ByteBuffer.allocateDirect(maxIndices * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer() : null;
    }

    public void setVertices(float[] vertices, int offset, int length) {
        this.vertices.clear();
        this.vertices.put(vertices, offset, length);
        // Flip sets the limit to the count just written, which getVertexCount divides by
        // vertexSize.
        this.vertices.flip();
    }

    public void setIndices(short[] indices, int offset, int length) {
        this.indices.clear();
        this.indices.put(indices, offset, length);
        this.indices.flip();
    }

    public int getVertexCount() {
        return vertices.limit() / vertexSize;
    }

    public void bind() {
        GL10 gl = glGraphics.getGL();
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        vertices.position(0);
        // The stride is the vertex size in bytes, e.g. 32 for eight floats; each attribute pointer
        // starts at its own float position within the same buffer.
        gl.glVertexPointer(3, GL10.GL_FLOAT, vertexSize * 4, vertices);
        if (hasTexCoords) {
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            vertices.position(3);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, vertexSize * 4, vertices);
        }
        if (hasNormals) {
            gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
            // Normals follow the texture coordinates, so they start at float 5 with them and at
            // float 3 without.
            vertices.position(hasTexCoords ? 5 : 3);
            gl.glNormalPointer(GL10.GL_FLOAT, vertexSize * 4, vertices);
        }
    }

    /**
     * Offset and count are in indices for an indexed mesh, in vertices otherwise.
     */
    public void draw(int primitiveType, int offset, int count) {
        GL10 gl = glGraphics.getGL();
        if (indices != null) {
            // The buffer position selects the first index read, so offset counts indices, e.g.
            // offset 6 starts at the second quad of a SpriteBatcher.
            indices.position(offset);
            gl.glDrawElements(primitiveType, count, GL10.GL_UNSIGNED_SHORT, indices);
        } else {
            gl.glDrawArrays(primitiveType, offset, count);
        }
    }

    public void unbind() {
        GL10 gl = glGraphics.getGL();
        if (hasTexCoords) {
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        }
        if (hasNormals) {
            gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
        }
    }
}
