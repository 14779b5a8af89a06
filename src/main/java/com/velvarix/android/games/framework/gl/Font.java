package com.velvarix.android.games.framework.gl;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * A bitmap font: a grid of equal glyphs in a texture. The layout asset gives the grid, e.g.
 * {@code <font glyphWidth="8" glyphHeight="16" glyphsPerRow="16" firstChar="32" glyphCount="96"/>},
 * whose first glyph sits at the origin given here, in texels.
 */
public class Font {
    public final int glyphWidth, glyphHeight;
    final int firstChar;
    final TextureRegion[] glyphs;

    public Font(Texture texture, String layoutAsset, int originX, int originY) {
        try (InputStream in = texture.game.getAssets().open(layoutAsset)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            parser.nextTag();
            glyphWidth = Integer.parseInt(parser.getAttributeValue(null, "glyphWidth"));
            glyphHeight = Integer.parseInt(parser.getAttributeValue(null, "glyphHeight"));
            int glyphsPerRow = Integer.parseInt(parser.getAttributeValue(null, "glyphsPerRow"));
            firstChar = Integer.parseInt(parser.getAttributeValue(null, "firstChar"));
            glyphs = new TextureRegion[Integer.parseInt(parser.getAttributeValue(null, "glyphCount"))];
            for (int i = 0; i < glyphs.length; i++) {
                glyphs[i] = new TextureRegion(texture, originX + i % glyphsPerRow * glyphWidth,
                        originY + i / glyphsPerRow * glyphHeight, glyphWidth, glyphHeight);
            }
        } catch (IOException | XmlPullParserException e) {
            throw new RuntimeException("Couldn't load font layout '" + layoutAsset + "'", e);
        }
    }

    /**
     * Draws the text left to right, the first glyph centred on x, y. Characters that the font
     * doesn't hold are skipped.
     */
    public void drawText(SpriteBatcher batcher, String text, float x, float y) {
        for (int i = 0; i < text.length(); i++) {
            int glyph = text.charAt(i) - firstChar;
            if (glyph < 0 || glyph >= glyphs.length) {
                continue;
            }
            batcher.drawSprite(x, y, glyphWidth, glyphHeight, glyphs[glyph]);
            x += glyphWidth;
        }
    }
}
