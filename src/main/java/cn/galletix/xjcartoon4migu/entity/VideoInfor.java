/*
 * Immutable holder built once through the constructor. The five values have getters only, so
 * changing the path, position or size needs a new instance.
 */
package cn.galletix.xjcartoon4migu.entity;

/**
 * 小窗口视频的地址和位置（网页给出的 dp 值）
 */
public class VideoInfor {
    private String path;
    private int left;
    private int top;
    private int width;
    private int height;

    public VideoInfor(String path, int left, int top, int width, int height) {
        this.path = path;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
