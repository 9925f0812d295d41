/*
 * A TextView fixed to one line with an endlessly repeating marquee, and made focusable because a
 * marquee only scrolls while the view is selected or focused. setLinkText renders the given HTML
 * markup as styled text.
 */
package cn.tb.gov.xf.app.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行跑马灯文字，内容是一串 HTML 链接；获得焦点时滚动（Home 每次显示时 requestFocus）。
 */
public class LinkView extends TextView {

    public LinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 means the marquee repeats without limit.
        setMarqueeRepeatLimit(-1);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** html：以 &amp;nbsp; 隔开的 &lt;a href='…'&gt;标题&lt;/a&gt; */
    public void setLinkText(String html) {
        setText(Html.fromHtml(html));
    }
}
