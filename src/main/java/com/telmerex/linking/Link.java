package com.telmerex.linking;

import com.telmerex.util.ObjectSize;
import com.telmerex.util.ObjectSizeProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Link object holding all data used to render link element, like the anchor,
 * parameters, attributes and text. Also holds ID of target item (TCM URI) and URL
 * of target so if appropriate api exists more information about the target can be
 * obtained.
 *
 */
public class Link implements ObjectSizeProvider {

    private Logger log = LoggerFactory.getLogger(Link.class);
    /**
     * URL of target page
     */
    private String url = "";

    /**
     * URL of target page after applying an appropriate encoding so it can be
     * contained in HTML / XML and serve as link
     */
    private String encodedURL = "";

    /**
     * Anchor used to point to specific location on target page
     */
    private String anchor = "";

    /**
     * String of parameters which can be appended to page
     */
    private String parameters = "";

    /**
     * TCM item URI of target element (Page, Component etc.)
     */
    private String targetURI = "";

    /**
     * Text shown when link gets resolved
     */
    private String text ="";

    /**
     * &lt;a&gt; tag attributes list
     */
    private String attributes ="";

    /**
     * True if the link text has to be rendered when the link is not resolved.
     */
    private boolean textOnFail = false;

    /**
     * Creates a Link object from the given parts.
     */
    public Link(
            String url,
            String anchor,
            String parameters,
            String targetURI,
            String text,
            String attributes,
            boolean textOnFail
    )
    {
        // Goes through setURL so encodedURL is derived at construction. Assigning url directly
        // would leave the rendered href stale.
        setURL(url);
        this.anchor = anchor;
        this.parameters = parameters;
        this.targetURI = targetURI;
        this.text = text;
        this.attributes = attributes;
        this.textOnFail = textOnFail;
    }


    public int getObjectSize() {
        // Sums the sizes of all seven strings, encoded URL included, plus a fixed 37.
        int size = 37 + (ObjectSize.sizeofString(url) + ObjectSize.sizeofString(encodedURL) + ObjectSize.sizeofString(anchor)
                + ObjectSize.sizeofString(parameters) + ObjectSize.sizeofString(targetURI) + ObjectSize.sizeofString(text) + ObjectSize.sizeofString(attributes));
        return size;
    }

    public String getURL() {
        return url;
    }

    /**
     * encodedURL is recomputed on every change. A null URL gives a null encodedURL and an
     * unresolved link.
     */
    public void setURL(String newUrl) {
        url = newUrl;

        encodedURL = encodeURL(url);
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }
    
    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }
    
    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean getTextOnFail() {
        return textOnFail;
    }

    public void setTextOnFail(boolean textOnFail) {
        this.textOnFail = textOnFail;
    }
    
    public String getTargetURI() {
        return targetURI;
    }
    
    /**
     * Checks to see if the link is resolved, i.e. has a non-empty URL.
     *
     * @return true if the link was resolved, false otherwise.
     */
    public boolean isResolved() {
        // A null or empty URL means unresolved, and toString then omits the <a> tag.
        return url != null && url.length() > 0;
    }

    /**
     * Creates html &lt;a&gt; element using all given data. Normally if url is resolved
     * (url is not empty) &lt;a&gt; tag containing specified text is returned.
     * If url was not resolved and textOnFail is true then returned value contains only
     * text (without any &lt;a&gt; tag). If textOnFail is false and url was not resolved
     * then an empty String is returned.
     *
     * @return string with html &lt;a&gt; element
     */
    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        if(isResolved())
        {
            // Only the URL is encoded. Parameters, anchor, attributes and text are written as
            // given.
            sb.append("<a href=\"");
            sb.append(encodedURL);
            if(parameters != null && parameters.length() > 0)
            {
                sb.append("?");
                sb.append(parameters);
            }
            if(anchor != null && anchor.length() > 0)
            {
                sb.append("#");
                sb.append(anchor);
            }
            sb.append("\" ");
            sb.append(attributes == null ? "" : attributes);
            sb.append(">");
            sb.append(text);
            sb.append("</a>");
        }
        else
        {
            if(textOnFail)
            {
                // Only append the text part
                sb.append(text);
            }
        }
        return sb.toString();
    }

    /**
     * Keeps characters below 128 except space (%20) and double quote (%22). Every other character
     * is percent-encoded as UTF-8, e.g. "é" becomes "%C3%A9". Existing escapes such as "%2F" are
     * left untouched.
     */
    private String encodeURL(String _url)
    {
        if(_url == null)
        {
            return null;
        }
        int length = _url.length();
        StringBuffer ret = new StringBuffer(length);
        synchronized(ret)
        {
            for(int j = 0; j < length; j++)
            {
                char c = _url.charAt(j);
                // 128 is the end of the ASCII range.
                if(c < 128)
                {
                    if(c == ' ')
                    {
                        ret.append("%20");
                    } else
                    if(c == '"')
                    {
                        ret.append("%22");
                    } else
                    {
                        ret.append(c);
                    }
                } else
                {
                    // If UTF-8 encoding failed, the character would be dropped from the result.
                    try
                    {
                        // A surrogate pair is encoded as the one character it stands for.
                        int end = Character.isHighSurrogate(c) && j + 1 < length ? j + 2 : j + 1;
                        ret.append(URLEncoder.encode(_url.substring(j, end), "UTF-8"));
                        j = end - 1;
                    } catch (UnsupportedEncodingException e) {
                        log.error("There is no UTF-8 support on the system for url encoding", e);
                    }
                }
            }
        }
        return ret.toString();
    }
}
