/*
 * Parses OBJ text line by line, collecting positions, texture coordinates and normals into lists,
 * and turns every face into three position, uv and normal arrays per corner. These are flattened
 * into vertices of eight floats each and stored in a non-indexed Mesh that has texture coordinates
 * and normals, so each three vertices form one triangle. A read error becomes a RuntimeException
 * naming the asset.
 */
package com.velvarix.android.games.framework.gl;

import com.velvarix.android.games.framework.impl.GLGame;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a Wavefront OBJ asset of triangles whose corners name a position, texture coordinates and
 * a normal ("f 1/1/1 2/2/2 3/3/3"), into a mesh of three vertices per triangle.
 */
public class ObjLoader {

    public static Mesh load(GLGame game, String file) {
        List<float[]> positions = new ArrayList<float[]>();
        List<float[]> texCoords = new ArrayList<float[]>();
        List<float[]> normals = new ArrayList<float[]>();
        List<float[]> corners = new ArrayList<float[]>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(game.getAssets().open(file)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Splits the trimmed line on runs of whitespace; lines of other kinds, and empty
                // lines, match no branch and are skipped.
                String[] parts = line.trim().split("\\s+");
                if (parts[0].equals("v")) {
                    positions.add(floats(parts, 3));
                } else if (parts[0].equals("vt")) {
                    float[] texCoord = floats(parts, 2);
                    // OBJ counts v up from the bottom of the image, GL from its first row.
                    texCoord[1] = 1 - texCoord[1];
                    texCoords.add(texCoord);
                } else if (parts[0].equals("vn")) {
                    normals.add(floats(parts, 3));
                } else if (parts[0].equals("f")) {
                    // A face contributes its first three corners only.
                    for (int i = 1; i <= 3; i++) {
                        String[] indices = parts[i].split("/");
                        // OBJ indices count from 1. E.g. the corner "2/5/1" adds positions[1],
                        // texCoords[4] and normals[0], in that order.
                        corners.add(positions.get(Integer.parseInt(indices[0]) - 1));
                        corners.add(texCoords.get(Integer.parseInt(indices[1]) - 1));
                        corners.add(normals.get(Integer.parseInt(indices[2]) - 1));
                    }
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load '" + file + "'", e);
        }

        // Each three arrays make one vertex of 3 + 2 + 3 = 8 floats, e.g. one triangle gives 9
        // arrays, 3 vertices and 24 floats.
        float[] vertices = new float[corners.size() / 3 * 8];
        int index = 0;
        for (float[] corner : corners) {
            for (float value : corner) {
                vertices[index++] = value;
            }
        }
        // The vertex capacity matches the count exactly, and 0 indices leave the mesh unindexed.
        Mesh mesh = new Mesh(game.getGLGraphics(), corners.size() / 3, 0, true, true);
        mesh.setVertices(vertices, 0, vertices.length);
        return mesh;
    }

    private static float[] floats(String[] parts, int count) {
        float[] values = new float[count];
        for (int i = 0; i < values.length; i++) {
            // parts[0] is the keyword, so the values start at parts[1]; any values beyond count
            // are ignored.
            values[i] = Float.parseFloat(parts[i + 1]);
        }
        return values;
    }
}
