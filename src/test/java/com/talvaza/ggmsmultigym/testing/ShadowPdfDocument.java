/*
 * Stands in for PdfDocument's native methods. Creating a document clears a static list of page
 * sizes, and each started page appends its width and height. Writing emits a minimal PDF text: a
 * catalog (object 1) points to a page tree (object 2) whose kids are one page object per recorded
 * size, numbered from 3. The list is static and cleared on every create, so only one document can
 * be built at a time.
 */
package com.talvaza.ggmsmultigym.testing;

import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric has no native side for android.graphics.pdf.PdfDocument (a new document reads as closed). This shadow
 * stands in for it: pages draw on a plain Canvas and writeTo writes a small PDF with one blank page of each page's
 * size. Use it with {@code @Config(shadows = ShadowPdfDocument.class)}.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    private static final List<int[]> pages = new ArrayList<>();

    @Implementation
    protected long nativeCreateDocument() {
        pages.clear();
        return 1;
    }

    @Implementation
    protected static long nativeStartPage(long document, int width, int height, int left, int top, int right,
                                          int bottom) {
        pages.add(new int[] {width, height});
        // The page count serves as the page handle, so handles start at 1; the second page gets 2.
        return pages.size();
    }

    @Implementation
    protected void nativeFinishPage(long document) {
    }

    @Implementation
    protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n1 0 obj <</Type/Catalog/Pages 2 0 R>> endobj\n");
        StringBuilder kids = new StringBuilder();
        // Two pages give the kids "3 0 R 4 0 R ", matching the object numbers written below.
        for (int i = 0; i < pages.size(); i++) kids.append(3 + i).append(" 0 R ");
        pdf.append("2 0 obj <</Type/Pages/Kids[").append(kids).append("]/Count ").append(pages.size()).append(">> endobj\n");
        for (int i = 0; i < pages.size(); i++) {
            // Each MediaBox is the width and height recorded when its page was started; a 595 by
            // 842 page gives [0 0 595 842].
            pdf.append(3 + i).append(" 0 obj <</Type/Page/Parent 2 0 R/MediaBox[0 0 ").append(pages.get(i)[0])
                    .append(' ').append(pages.get(i)[1]).append("]>> endobj\n");
        }
        out.write(pdf.append("trailer <</Root 1 0 R>>\n%%EOF\n").toString().getBytes(StandardCharsets.US_ASCII));
    }

    @Implementation
    protected void nativeClose(long document) {
    }
}
