// Stand-in for Fotoapparat FaceDetector's Rectangle (io.fotoapparat:facedetector, not served by any
// registry): a detected face's box, as fractions (0..1) of the preview's width and height.
package io.fotoapparat.facedetector;

public class Rectangle {

    public final float x;
    public final float y;
    public final float width;
    public final float height;

    public Rectangle(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
