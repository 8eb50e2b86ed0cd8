/*
 * Renders a string as a QR code bitmap and shows it in the image view. setMessage encodes the
 * text, turns every module into one black or white pixel, and sets the finished bitmap in a single
 * call.
 */
package com.raltelix.advert.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Shows a text as a QR code.
 */
public class QrCodeView extends AppCompatImageView {
    private static final int SIZE = 400;

    public QrCodeView(Context context) {
        super(context);
    }

    public QrCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMessage(String message) {
        try {
            // The matrix is requested at 400 by 400, so each cell read below becomes one pixel of
            // the bitmap.
            BitMatrix matrix = new QRCodeWriter().encode(message, BarcodeFormat.QR_CODE, SIZE, SIZE);
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // The layout is row-major, with x as the column and y as the row: the cell at
                    // x 3, y 2 lands at index 2*400+3 = 803.
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            setImageBitmap(Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
