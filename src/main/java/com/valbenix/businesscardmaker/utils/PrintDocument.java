/*
 * Adapts one bitmap to the Android print framework. onLayout stores the attributes the print
 * dialog chose and reports a photo document of pageCount pages. onWrite later builds a PDF with
 * those stored attributes, and every page draws the bitmap scaled to fit the printable area and
 * centred. onLayout must have run before onWrite, as the framework orders them, because attributes
 * is only set there.
 */
package com.valbenix.businesscardmaker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prints the card bitmap, scaled to fit and centred, on each of pageCount pages.
 */
public class PrintDocument extends PrintDocumentAdapter {

    private final Context context;
    private final String jobName;
    private final int pageCount;
    private final Bitmap bitmap;
    /**
     * Set by onLayout and read by onWrite; it stays null until the first layout.
     */
    private PrintAttributes attributes;

    public PrintDocument(Context context, String jobName, int pageCount, Bitmap bitmap) {
        this.context = context;
        this.jobName = jobName;
        this.pageCount = pageCount;
        this.bitmap = bitmap;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                         LayoutResultCallback callback, Bundle extras) {
        // Stored before the cancel check, so even a cancelled layout keeps the latest attributes.
        attributes = newAttributes;
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        // The true flag reports that the layout changed, so the framework asks for a new write
        // after each layout.
        callback.onLayoutFinished(new PrintDocumentInfo.Builder(jobName)
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_PHOTO)
                .setPageCount(pageCount).build(), true);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {
        PrintedPdfDocument document = new PrintedPdfDocument(context, attributes);
        try {
            // The requested page ranges are not consulted: all pageCount pages are drawn, and all
            // pages are reported written.
            for (int i = 0; i < pageCount; i++) {
                PdfDocument.Page page = document.startPage(i);
                Rect content = page.getInfo().getContentRect();
                // Fit scale, e.g. a 500x700 content area and a 1000x600 bitmap give min(0.5,
                // 1.167) = 0.5, so 500x300, left offset 0 and top offset (700 - 300) / 2 = 200.
                float scale = Math.min((float) content.width() / bitmap.getWidth(), (float) content.height() / bitmap.getHeight());
                int width = Math.round(bitmap.getWidth() * scale);
                int height = Math.round(bitmap.getHeight() * scale);
                int left = content.left + (content.width() - width) / 2;
                int top = content.top + (content.height() - height) / 2;
                page.getCanvas().drawBitmap(bitmap, null, new Rect(left, top, left + width, top + height), null);
                document.finishPage(page);
            }
            // An IOException while writing the PDF into the destination descriptor skips
            // onWriteFinished and reports onWriteFailed instead.
            document.writeTo(new FileOutputStream(destination.getFileDescriptor()));
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
        } finally {
            // Runs on success and on failure, so the PDF document is always closed.
            document.close();
        }
    }
}
