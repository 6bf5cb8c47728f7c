/*
 * Mutable holder for one thumbnail's time window and its rectangle within a sprite image at a URL;
 * toString joins all seven fields into one line.
 */
package thumbnail;

public final class ThumbnailSprite {
    public long startTime;
    public long endTime;
    public String spriteUrl = "";
    public int spriteX;
    public int spriteY;
    public int spriteWidth;
    public int spriteHeight;

    @Override
    public String toString() {
        String text = "thumbnailSpriteUrl: " + this.spriteUrl + ", x: " + this.spriteX + ", y: " + this.spriteY + ", width: " + this.spriteWidth + ", height: " + this.spriteHeight + ", start: " + this.startTime + ", end: " + this.endTime;
        return text;
    }
}
