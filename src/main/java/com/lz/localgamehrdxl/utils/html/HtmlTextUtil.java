/*
 * Turns HTML into styled text, then swaps each link span for a clickable span with the same range
 * and flags. A tap on a link sends the URL to ClickUtil as a Browser click; the link keeps its
 * colour but loses its underline.
 */
package com.lz.localgamehrdxl.utils.html;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.lz.localgamehrdxl.bean.ClickBean;
import com.lz.localgamehrdxl.utils.ClickUtil;

/**
 * html 文本工具
 */
public class HtmlTextUtil {

    /**
     * 把 html 转成可显示的文本，其中的链接可以点击（用外部浏览器打开），不显示下划线。
     * TextView 需要设置 LinkMovementMethod。
     */
    public static CharSequence getClickableSpan(final Context context, String html) {
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A null html is parsed as an empty string; API 24 and later need the mode argument,
            // while older versions only have the one-argument form.
            spanned = Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(html == null ? "" : html);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        // getSpans returns an array, so removing and adding spans inside the loop does not affect
        // which links are visited.
        URLSpan[] urlSpans = builder.getSpans(0, builder.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            final String url = urlSpan.getURL();
            int start = builder.getSpanStart(urlSpan);
            int end = builder.getSpanEnd(urlSpan);
            // Range and flags are read before removeSpan, because a removed span no longer has a
            // position in the builder.
            int flags = builder.getSpanFlags(urlSpan);
            builder.removeSpan(urlSpan);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ClickBean clickBean = new ClickBean();
                    clickBean.setMethod("Browser");
                    clickBean.setUrl(url);
                    // The url is captured per link, so each clickable span opens its own address.
                    ClickUtil.click(context, clickBean);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The super call sets the link colour and an underline; only the underline is
                    // turned off afterwards.
                    ds.setUnderlineText(false);
                }
            }, start, end, flags);
        }
        return builder;
    }

    /**
     * 去掉下划线的 span
     */
    public static class NoUnderlineSpan extends UnderlineSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            // Without a super call the UnderlineSpan never turns the underline on, so this span
            // only forces it off.
            ds.setUnderlineText(false);
        }
    }
}
