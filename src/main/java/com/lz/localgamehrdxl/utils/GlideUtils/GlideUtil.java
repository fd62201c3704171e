/*
 * Loads an image URL through Glide as a bitmap and shows it cropped to a circle. loadCircleBitmap
 * first screens out missing input and a finishing or destroyed Activity. It then hands the decoded
 * bitmap to circleCrop inside a custom BitmapImageViewTarget.
 */
package com.lz.localgamehrdxl.utils.GlideUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * 图片加载工具（Glide）
 */
public class GlideUtil {

    /**
     * 加载圆形图片（如头像）。页面正在关闭或已销毁时不加载。
     */
    public static void loadCircleBitmap(Context context, final ImageView imageView, String url) {
        if (context == null || imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Glide rejects loads for a destroyed Activity, so returning early avoids that. A context
        // that is not an Activity skips this check.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        Glide.with(context).load(url).asBitmap().into(new BitmapImageViewTarget(imageView) {
            // setResource is overridden so the circular copy, not the square source, reaches the
            // ImageView.
            @Override
            protected void setResource(Bitmap resource) {
                if (resource != null) {
                    imageView.setImageBitmap(circleCrop(resource));
                }
            }
        });
    }

    /**
     * 从中间裁出圆形
     */
    private static Bitmap circleCrop(Bitmap source) {
        // Example: a 300x200 source gives size 200, left 50 and top 0. The shader then shifts 50
        // pixels left, and the circle of radius 100 shows the middle 200x200 of the image.
        int size = Math.min(source.getWidth(), source.getHeight());
        int left = (source.getWidth() - size) / 2;
        int top = (source.getHeight() - size) / 2;
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP only matters for pixels past the source edge. The circle never reaches them,
        // because it fits inside the size-by-size square.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (left != 0 || top != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-left, -top);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        return result;
    }
}
