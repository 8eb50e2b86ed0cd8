/*
 * Draws up to eight downloaded images in a square three-by-three grid with the center cell left
 * empty, filled row by row from left to right. setImageUrls stores the URLs, recomputes the cell
 * size and asks the image loader for each image. The loader calls back getBitmapMap, which places
 * the bitmap in every slot whose URL matches and then redraws. Cell size comes from the shorter
 * padded side, split into three cells and two gaps of 10dp.
 */
package com.raltelix.advert.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.raltelix.advert.util.cache.ImageBean;
import com.raltelix.advert.util.cache.ImageLoader;

import java.util.List;

public class LuckView extends View implements ImageLoader.GetBitmapMapCallback {
    // 间距，单位 dp
    private static final int SPACE_DP = 10;
    /**
     * There are eight slots, one per grid cell except the center, and slot i belongs to imageUrls
     * index i.
     */
    private Bitmap[] bitmaps = new Bitmap[8];
    private List<String> imageUrls;
    /**
     * Holds the gap between cells in pixels once measureWidth has converted SPACE_DP.
     */
    private int space = SPACE_DP;
    private int imgWidth;
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mWidth;
    /**
     * Makes the first measure pass compute sizes only once. Later passes leave imgWidth alone
     * unless setImageUrls recomputes it.
     */
    private boolean once;


    public LuckView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LuckView(Context context) {
        this(context, null);
    }

    public LuckView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.e("test", "图片宽度为：" + imgWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!once) {
            measureWidth();
            once = true;
        }
    }

    private void measureWidth() {
        mWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int mHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // Cells are square, so the grid is sized by the shorter side.
        mWidth = Math.min(mWidth, mHeight);
        space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SPACE_DP, getContext().getResources().getDisplayMetrics());
        // A width below two gaps only prints a stack trace; the method goes on and computes
        // imgWidth anyway.
        if (mWidth < space * 2) {
            //宽度连间距都放不下时打印异常
            try {
                throw new Exception("the width is too short");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // For example, 320 px with 10 px gaps gives (320 - 20) / 3 = 100 px cells.
        imgWidth = (mWidth - space * 2) / 3;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBitmaps(canvas);
    }

    private void drawBitmaps(Canvas canvas) {
        Rect rect = new Rect();
        for (int i = 0; i < bitmaps.length; i++) {
            // Drawing stops at the first empty slot, so an image loaded for a later slot stays
            // hidden until every slot before it is filled.
            if (bitmaps[i] == null) {
                return;
            }
            switch (i) {
                case 0://第一行
                case 1:
                case 2:
                    // In the top row, cell i starts i steps of one cell plus one gap from the
                    // left; with 100 px cells and 10 px gaps the left edges are 0, 110 and 220.
                    rect.left = (space + imgWidth) * i;
                    rect.right = (space + imgWidth) * i + imgWidth;
                    rect.top = 0;
                    rect.bottom = imgWidth;
                    break;
                // The middle row holds only the left and right cells, so column 1 is skipped.
                case 3: //第二行
                    rect.left = 0;
                    rect.right = imgWidth;
                    rect.top = (imgWidth + space);
                    rect.bottom = imgWidth * 2 + space;
                    break;
                case 4:
                    rect.left = (space + imgWidth) * 2;
                    rect.right = (space + imgWidth) * 2 + imgWidth;
                    rect.top = (imgWidth + space);
                    rect.bottom = imgWidth * 2 + space;
                    break;
                case 5: //第三行
                case 6:
                case 7:
                    // In the bottom row, i - 5 gives column 0 to 2. Its top is two cells plus two
                    // gaps, 220 px in the example.
                    rect.left = (i - 5) * (space + imgWidth);
                    rect.right = (i - 5) * (space + imgWidth) + imgWidth;
                    rect.top = (imgWidth + space) * 2;
                    rect.bottom = imgWidth + (imgWidth + space) * 2;
                    break;
            }
            // Cells start inside the padding. A null source rect scales the whole bitmap into
            // the cell.
            rect.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawBitmap(bitmaps[i], null, rect, bitmapPaint);
        }
    }

    public void setImageUrls(List<String> imgUrls) {
        this.imageUrls = imgUrls;
        // Slots of an earlier list are emptied, so none of its images stays on screen.
        bitmaps = new Bitmap[8];
        measureWidth();
        Log.e("test", "图片宽度为22：" + imgWidth);

        for (int i = 0; i < imageUrls.size(); i++) {
            // Each URL is requested at 120 by 120, and the results arrive through getBitmapMap.
            ImageLoader.instance(getContext(), this).getBitmapMap(imageUrls.get(i), 120, 120);
        }
    }

    @Override
    public void getBitmapMap(ImageBean imageBean) {
        // A URL listed twice fills both of its slots.
        for (int i = 0; i < imageUrls.size(); i++) {
            if (imageUrls.get(i).equals(imageBean.getImgUrl())) {
                bitmaps[i] = imageBean.getBitmap();
            }
        }
        invalidate();
    }
}
