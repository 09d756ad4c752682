/*
 * Pairs a fill-style Paint with the Shader it draws with and a Bitmap the holder owns. dispose,
 * also reached through close for try-with-resources, drops all three.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;

public class ShaderHolder implements Disposable, AutoCloseable {
    // 图案着色器，用于定义对象的填充效果
    public Shader shader;
    // 位图，用于图案填充
    public Bitmap bitmap;
    // 内置默认的镜像图案着色器，用于水平和垂直方向的无缝镜像效果
    public static final Shader mirrorShader;
    // 画笔，用于定义对象的颜色和填充样式
    public Paint paint;

    static {
        // 创建一个水平和垂直方向都进行镜像处理的位图着色器
        Shader bitmapShader = new BitmapShader(Images.patternBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        // 创建一个默认的画笔
        Paint paint = new Paint();
        // 设置画笔风格为填充
        paint.setStyle(Paint.Style.FILL);
        // 设置画笔的着色器为镜像着色器
        paint.setShader(bitmapShader);

        // 创建一个水平和垂直方向都进行镜像处理的位图着色器
        mirrorShader = new BitmapShader(Images.patternBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        try {
            // 调用 Native 的初始化，异常被忽略
            Native.init();
        } catch (Exception ex) {
        }
    }

    public ShaderHolder() {
        // 创建一个画笔并设置其风格为填充
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL);
    }

    // 设置着色器，并将其应用到画笔上
    public final void setShader(Shader shader) {
        // Must come before dispose, which sets paint to null, so this line would then throw a
        // NullPointerException.
        this.shader = shader;
        this.paint.setShader(shader);
    }

    // 关闭着色器持有器，释放资源
    @Override
    public void close() {
        this.dispose();
    }

    // 清理资源，释放位图和画笔
    @Override
    public void dispose() {
        // 将着色器设置为null，释放引用
        if (this.shader != null) {
            this.shader = null;
        }
        // 如果位图不为null，则回收位图的内存并将其设置为null
        if (this.bitmap != null) {
            // The bitmap is recycled, not just released, so nothing may draw with it afterwards;
            // the null checks make a second dispose do nothing.
            this.bitmap.recycle();
            this.bitmap = null;
        }
        // 将画笔设置为null，释放引用
        if (this.paint != null) {
            this.paint = null;
        }
    }
}
