/*
 * Checks the GL framework pieces the screens rely on, using a launched game where they need a GL
 * context or the loaded resources: Camera2D's touch mapping, OverlapTester's edge rules,
 * Animation's looping and clamping, Font's glyph placement in a SpriteBatcher and the OBJ loader's
 * vertex layout.
 */
package com.velvarix.android.games.framework.gl;

import static com.velvarix.android.games.framework.math.OverlapTester.overlaps;
import static com.velvarix.android.games.framework.math.OverlapTester.pointInRectangle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.velvarix.android.games.flight3.GameResources;
import com.velvarix.android.games.flight3.Host;
import com.velvarix.android.games.framework.math.Rectangle;
import com.velvarix.android.games.framework.math.Sphere;
import com.velvarix.android.games.framework.math.Vector2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The framework's rules that the screens rely on, on the resources the game loads.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest extends Host {

    @Test
    public void touchesBecomeWorldUnitsWithYUp() {
        launch();
        // A 320x480 view on the 480x320 surface: x scales by 320/480, and y scales by 480/320 and
        // flips, so 240,80 maps to 160, 480 - 80 * 1.5 = 360.
        Camera2D portrait = new Camera2D(activity.getGLGraphics(), 320, 480);
        Vector2 point = new Vector2();
        portrait.touchToWorld(point.set(0, 0));
        assertArrayEquals(new float[] { 0, 480 }, new float[] { point.x, point.y }, 0);
        portrait.touchToWorld(point.set(480, 320));
        assertArrayEquals(new float[] { 320, 0 }, new float[] { point.x, point.y }, 0);
        portrait.touchToWorld(point.set(240, 80));
        assertArrayEquals(new float[] { 160, 360 }, new float[] { point.x, point.y }, 0);
    }

    @Test
    public void edgesAreInsideAndTouchingSpheresOverlap() {
        Rectangle button = new Rectangle(10, 20, 30, 40);
        // The rectangle spans 10 to 40 in x and 20 to 60 in y; corners on its edges count as
        // inside, and half a unit beyond the right or bottom edge doesn't.
        assertTrue(pointInRectangle(button, new Vector2().set(10, 60)));
        assertTrue(pointInRectangle(button, new Vector2().set(40, 20)));
        assertFalse(pointInRectangle(button, new Vector2().set(40.5f, 30)));
        assertFalse(pointInRectangle(button, new Vector2().set(20, 19.5f)));
        // Centres 3 apart with radii summing to 3 just touch, which counts; centres about 2.83
        // apart with radii summing to 2 don't.
        assertTrue(overlaps(new Sphere(0, 0, 0, 1), new Sphere(0, 3, 0, 2)));
        assertFalse(overlaps(new Sphere(0, 0, 0, 1), new Sphere(2, 2, 0, 1)));
    }

    @Test
    public void animationLoopsOrStopsOnItsLastFrame() {
        launch();
        Animation strip = GameResources.stripAnimation;
        // At 0.65 the three-frame strip wraps back to frame 0 when looping, and holds its last
        // frame, 2, when not.
        assertSame(strip.keyFrames[1], strip.getKeyFrame(0.25f, Animation.ANIMATION_LOOPING));
        assertSame(strip.keyFrames[0], strip.getKeyFrame(0.65f, Animation.ANIMATION_LOOPING));
        assertSame(strip.keyFrames[2], strip.getKeyFrame(0.65f, Animation.ANIMATION_NONLOOPING));
        Animation explosion = GameResources.explosionAnimation;
        assertSame(explosion.keyFrames[6], explosion.getKeyFrame(0.65f, Animation.ANIMATION_NONLOOPING));
        // Far past its end, at time 5, the explosion holds its last frame, 15.
        assertSame(explosion.keyFrames[15], explosion.getKeyFrame(5, Animation.ANIMATION_NONLOOPING));
    }

    @Test
    public void textPlacesOneGlyphCellPerCharacter() {
        launch();
        SpriteBatcher batcher = new SpriteBatcher(activity.getGLGraphics(), 10);
        batcher.beginBatch(GameResources.itemsTexture);
        // The backquote has a cell of its own, left blank, and shows as a space; é isn't in the font.
        GameResources.bigFont.drawText(batcher, "A`B\u00e9", 100, 50);
        // A, the backquote and B make three sprites. At 16 units a glyph from 100, their centres
        // are 100, 116 and 132, and with 20 floats a sprite, index 40 is B's first x: 132 - 8 =
        // 124.
        assertEquals(3, batcher.numSprites);
        // Vertex: x, y, z, u, v; the first of a quad is its lower left, 8 left of its centre.
        assertEquals(124, batcher.verticesBuffer[40], 0);
        // A is glyph 33: column 1, row 2 of the 16x18 grid at 224,0; the backquote glyph 64.
        assertEquals(240f / 512, batcher.verticesBuffer[3], 0);
        // A sits in row 2 of the 18-pixel rows, spanning 36 to 54; the lower-left corner takes the
        // cell's bottom, v = 54/512.
        assertEquals(54f / 512, batcher.verticesBuffer[4], 1e-6f);
        // The backquote glyph, 64, is column 0 and row 4: u is 224, and v is its cell's bottom, 5
        // * 18 = 90.
        assertEquals(224f / 512, batcher.verticesBuffer[23], 0);
        assertEquals(90f / 512, batcher.verticesBuffer[24], 1e-6f);
    }

    @Test
    public void objTrianglesBecomeThreeVerticesWithTheirTexCoordsFlipped() {
        launch();
        Mesh mesh = ObjLoader.load(activity, "mis2.obj");
        // Six vertices: the file's two triangles, three vertices each.
        assertEquals(6, mesh.getVertexCount());
        float[] corner = new float[8];
        // position(0) rewinds the vertex buffer so the bulk get reads the first vertex's 8 floats.
        mesh.vertices.position(0);
        mesh.vertices.get(corner);
        assertArrayEquals(new float[] { 0, 0, -0.6f, 0.5f, 0, 0, 1, 0 }, corner, 0);
    }
}
