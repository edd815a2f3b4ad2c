/*
 * Turns touches on a TextView into link clicks. The touch point is mapped to a character offset
 * and the spans at that offset are looked up. A press on a span records the time, and an up or
 * cancel within 500 ms of it counts as a click. A BTClickableSpan runs its own callback and a
 * URLSpan yields its address. On release, the most recently added listener gets the link text, a
 * guessed link type and that address. The press time and listener list are instance state, shared
 * by every widget that uses the getInstance singleton.
 */
package com.dw.baseconfig.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dw.core.utils.RegexUtils;

import java.util.ArrayList;
import java.util.List;

public class BTMovementMethod extends LinkMovementMethod {
    final static String TAG = "BTMovementMethod";
    private static BTMovementMethod instance;
    /**
     * Time of the last press that landed on a span; a release more than 500 ms later is not
     * treated as a click.
     */
    private long lastClickTime;
    private List<OnBTMovementListener> listeners = new ArrayList<>();

    public enum LinkType {
        PHONE, WEB_URL, EMAIL_ADDRESS, NONE
    }

    public interface OnBTMovementListener {
        void onLinkClicked(String link, LinkType type, String url);
    }

    public BTMovementMethod() {
    }

    /**
     * Null listeners and listeners already in the list are ignored, and the list is recreated if
     * it was null.
     */
    public void addOnBTMovementListener(OnBTMovementListener listener) {
        if (listener != null) {
            if (listeners == null)
                listeners = new ArrayList<>();
            if (!listeners.contains(listener))
                listeners.add(listener);
        }
    }

    public void removeOnBTMovementListener(OnBTMovementListener listener) {
        if (listeners != null)
            listeners.remove(listener);
    }

    @Override
    public boolean canSelectArbitrarily() {
        return super.canSelectArbitrarily();
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Move and other actions fall straight through to return false.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_CANCEL) {
            try {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // These steps turn view coordinates into layout coordinates. For example, a touch
                // at x=50 with 16 px of left padding and no horizontal scroll becomes layout x=34.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // The empty range at the touched offset picks the spans there; only the first one
                // found is used below.
                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

                if (links.length != 0) {
                    // A press stores its time but does not return, so it still reports the event
                    // as unhandled.
                    if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                        lastClickTime = System.currentTimeMillis();
                    } else if (System.currentTimeMillis() - lastClickTime < 500) {
                        // only a release within 500 ms of the press counts as a click
                        String url = null;
                        if (links[0] instanceof BTClickableSpan) {
                            links[0].onClick(widget);
                        } else if (links[0] instanceof URLSpan) {
                            url = ((URLSpan) links[0]).getURL();
                        }
                        // A cancel within the window still runs a BTClickableSpan's own callback,
                        // but listeners are told only on a real release. Spans of other types run
                        // no callback here and are reported with a null url.
                        if (action == MotionEvent.ACTION_UP) {
                            notifyLinkClicked(links[0], buffer, url);
                        }
                        return true;
                    }
                } else {
                    // A touch away from any span clears the selection in the buffer.
                    Selection.removeSelection(buffer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * With no listeners this returns at once, so the span text is never read or classified.
     */
    private void notifyLinkClicked(ClickableSpan span, Spannable buffer, String url) {
        if (listeners == null || listeners.isEmpty())
            return;
        LinkType type = LinkType.NONE;
        String linkStr = null;
        // The span text is classified only when no address came from a URLSpan; otherwise linkStr
        // stays null and the type stays NONE. Checks run in the order email, web or IP, then
        // phone, so the first match wins.
        if (TextUtils.isEmpty(url)) {
            linkStr = getSpanText(span, buffer);
            if (!TextUtils.isEmpty(linkStr)) {
                if (RegexUtils.EMAIL_ADDRESS.matcher(linkStr).matches()) {
                    type = LinkType.EMAIL_ADDRESS;
                } else if (Patterns.WEB_URL.matcher(linkStr.toLowerCase()).matches()
                        || RegexUtils.IP_ADDRESS.matcher(linkStr).matches() ) {
                    type = LinkType.WEB_URL;
                    if (!linkStr.toLowerCase().startsWith("http://")
                            && !linkStr.toLowerCase().startsWith("https://")
                            && !linkStr.toLowerCase().startsWith("rtsp://")) {
                        linkStr = "http://" + linkStr;
                    }
                } else if (RegexUtils.PHONE.matcher(linkStr).matches()) {
                    type = LinkType.PHONE;
                }
            }
        }
        // Only the most recently added listener is called; earlier listeners are not notified.
        if (listeners != null && !listeners.isEmpty())
            listeners.get(listeners.size() - 1).onLinkClicked(linkStr, type, url);
    }

    /**
     * Returns the text the span covers, or an empty string when either argument is null or the
     * lookup throws.
     */
    private String getSpanText(ClickableSpan span, Spannable spannable) {
        String value = "";
        try {
            if (span != null && spannable != null) {
                int start = spannable.getSpanStart(span);
                int end = spannable.getSpanEnd(span);
                CharSequence linkText = spannable.subSequence(start, end);
                if (linkText != null) {
                    value = linkText.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Created on the first call and reused afterwards, so listeners added through it stay attached
     * for every widget that uses it.
     */
    public static BTMovementMethod getInstance() {
        if (instance == null)
            instance = new BTMovementMethod();
        return instance;
    }
}
