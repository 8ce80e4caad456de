package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import javax.imageio.ImageIO;

/**
 * Part of the server stand-in: the PNG images it draws (picture captcha, placeholders for seeded
 * photos). Pixels only, so no fonts are needed.
 */
final class Png {

    /** 3x5 digit glyphs, one octal digit a row (7 = ###, 5 = #.#, ...) */
    private static final String[] DIGITS = {"75557", "26227", "71747", "71717", "55711", "74717", "74757", "71111", "75757", "75717"};

    private Png() {
    }

    /** A 100x30 picture of the digits of code, with some noise. */
    static byte[] captcha(String code, long seed) {
        Random random = new Random(seed);
        BufferedImage img = new BufferedImage(100, 30, BufferedImage.TYPE_INT_RGB);
        fill(img, 0xF2F2F2);
        for (int i = 0; i < 120; i++) img.setRGB(random.nextInt(100), random.nextInt(30), random.nextInt(0xFFFFFF));
        for (int c = 0; c < code.length(); c++) {
            String glyph = DIGITS[code.charAt(c) - '0'];
            int x0 = 10 + c * 22, y0 = 4 + random.nextInt(4), color = 0x202080 + random.nextInt(0x60) * 0x10000;
            for (int row = 0; row < 5; row++) {
                int bits = glyph.charAt(row) - '0';
                for (int col = 0; col < 3; col++) {
                    if ((bits & (4 >> col)) == 0) continue;
                    for (int dy = 0; dy < 4; dy++) for (int dx = 0; dx < 4; dx++) img.setRGB(x0 + col * 4 + dx, y0 + row * 4 + dy, color);
                }
            }
        }
        return encode(img);
    }

    /** A 60x60 square of one colour, picked from seed. */
    static byte[] solid(int seed) {
        BufferedImage img = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        fill(img, 0x808080 | (seed & 0x7F7F7F));
        return encode(img);
    }

    private static void fill(BufferedImage img, int rgb) {
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
    }

    private static byte[] encode(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
