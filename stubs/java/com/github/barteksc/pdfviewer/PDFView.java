package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for PDFView of barteksc android-pdf-viewer (not served by any registry; the served fork
 * needs native pdfium, which cannot load on the JVM). It renders nothing: load() counts the
 * document's page objects and reports them to the load and page-change listeners, or reports
 * page 0 to the page-error listener when the document cannot be read. A vertical drag of more
 * than a third of the view's height turns one page (up: next) and reports it as a page change.
 */
public class PDFView extends RelativeLayout {
    private int pages;
    private int page;
    private OnPageChangeListener pageListener;
    private float downY;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) downY = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(event.getY() - downY) > getHeight() / 3f) {
            int to = Math.max(0, Math.min(pages - 1, page + (event.getY() < downY ? 1 : -1)));
            if (to != page && pageListener != null) pageListener.onPageChanged(page = to, pages);
        }
        return true;
    }

    public class Configurator {
        private final Uri uri;
        private int defaultPage;
        private OnPageChangeListener onPageChange;
        private OnLoadCompleteListener onLoad;
        private OnPageErrorListener onPageError;

        Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator defaultPage(int page) { defaultPage = page; return this; }
        public Configurator onPageChange(OnPageChangeListener l) { onPageChange = l; return this; }
        public Configurator enableAnnotationRendering(boolean enable) { return this; }
        public Configurator onLoad(OnLoadCompleteListener l) { onLoad = l; return this; }
        public Configurator scrollHandle(ScrollHandle handle) { return this; }
        public Configurator onPageError(OnPageErrorListener l) { onPageError = l; return this; }

        public void load() {
            int pages = 0;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                Matcher m = Pattern.compile("/Type\\s*/Page(?![a-z])").matcher(bytes.toString("ISO-8859-1"));
                while (m.find()) pages++;
            } catch (Exception e) {
                if (onPageError != null) onPageError.onPageError(0, e);
                return;
            }
            PDFView.this.pages = pages;
            page = Math.min(defaultPage, Math.max(pages - 1, 0));
            pageListener = onPageChange;
            if (onLoad != null) onLoad.loadComplete(pages);
            if (onPageChange != null) onPageChange.onPageChanged(page, pages);
        }
    }
}
