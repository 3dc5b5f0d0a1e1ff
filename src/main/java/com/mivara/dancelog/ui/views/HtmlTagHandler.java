/*
 * Html.fromHtml reports unknown tags to handleTag without their attributes, so the first call
 * wraps the reader's ContentHandler in AttributeGrabber. AttributeGrabber copies color and size
 * from each matching startElement into pendingColor and pendingSize. Opening a matching tag pushes
 * an Open with the current output length and those values, then clears them. Closing pops the
 * innermost Open and spans the text since its start with a colour and a pixel size. The stack
 * gives nested tags their own ranges.
 */
package com.mivara.dancelog.ui.views;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Html.TagHandler for a custom font tag (e.g. "myfont") that Html.fromHtml does not know:
 * {@code <myfont color='white' size='14px'>text</myfont>} gets the colour (a #RRGGBB value or a
 * colour name) and the pixel size. Tags may nest.
 */
public class HtmlTagHandler implements Html.TagHandler {

    private final String tagName;
    /** 每个未闭合标签的起始位置和属性 */
    private final Deque<Open> opens = new ArrayDeque<>();
    /** 最近一次 startElement 的属性（标签名为 tagName 时） */
    private String pendingColor;
    /**
     * pendingColor and pendingSize are cleared after each push, so an open tag whose attributes
     * were never recorded gets null values and no spans.
     */
    private String pendingSize;
    /**
     * Set only once a ContentHandler exists to wrap, so a null handler means wrapping is tried
     * again on the next call.
     */
    private boolean wrapped;

    public HtmlTagHandler(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Captured before wrapping, because the first call's tag was opened before any wrapper
        // could record it.
        boolean firstCall = !wrapped;
        if (!wrapped) {
            // TagHandler 拿不到属性，所以在第一次回调时包一层 ContentHandler，
            // 由它在之后每个 startElement 中记下自定义标签的属性
            ContentHandler original = xmlReader.getContentHandler();
            if (original != null) {
                xmlReader.setContentHandler(new AttributeGrabber(original));
                wrapped = true;
            }
        }
        if (!tag.equalsIgnoreCase(tagName)) {
            return;
        }
        if (opening) {
            if (firstCall) {
                // 自定义标签就是第一个未知标签时，包装还没来得及记录，直接从解析器读取
                Attributes atts = currentAttributes(xmlReader);
                if (atts != null) {
                    pendingColor = atts.getValue("color");
                    pendingSize = atts.getValue("size");
                }
            }
            // The start is the text length at the open tag, e.g. 5 after "Hello"; the matching
            // close spans from there to the length at that time.
            opens.push(new Open(output.length(), pendingColor, pendingSize));
            pendingColor = null;
            pendingSize = null;
        } else if (!opens.isEmpty()) {
            Open open = opens.pop();
            int end = output.length();
            // An open and close with no text between gives no span; the Open is already popped, so
            // the stack stays balanced.
            if (open.start >= end) {
                return;
            }
            Integer color = parseColor(open.color);
            // A missing or unparseable colour adds no span; the size is handled on its own.
            if (color != null) {
                output.setSpan(new ForegroundColorSpan(color), open.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            int size = parseSize(open.size);
            // A size of 0 or below, or one that cannot be parsed, adds no span;
            // AbsoluteSizeSpan(int) takes pixels.
            if (size > 0) {
                output.setSpan(new AbsoluteSizeSpan(size), open.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * The attributes of the element being opened, read from TagSoup's parser (the reader that
     * Html.fromHtml uses); null if they cannot be read.
     */
    private static Attributes currentAttributes(XMLReader reader) {
        // Reads private fields by reflection: theNewElement on the reader, then theAtts on that
        // element; any missing field or access error yields null.
        try {
            Field elementField = reader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(reader);
            if (element == null) {
                return null;
            }
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);
            return atts instanceof Attributes ? (Attributes) atts : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static Integer parseColor(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            // Color.parseColor accepts #RRGGBB, #AARRGGBB or a supported colour name, and throws
            // IllegalArgumentException otherwise.
            return Color.parseColor(value.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** "14px" / "14" -> 14；无法解析时返回 -1 */
    private static int parseSize(String value) {
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        // Case and surrounding spaces are ignored: " 14.6PX " becomes "14.6" and rounds to 15.
        String v = value.trim().toLowerCase();
        if (v.endsWith("px")) {
            v = v.substring(0, v.length() - 2).trim();
        }
        try {
            return Math.round(Float.parseFloat(v));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * One entry per open matching tag: the output offset at open time plus the colour and size
     * recorded for it.
     */
    private static final class Open {
        final int start;
        final String color;
        final String size;

        Open(int start, String color, String size) {
            this.start = start;
            this.color = color;
            this.size = size;
        }
    }

    /** 转发所有事件给原 ContentHandler，只额外记录自定义标签的属性 */
    private final class AttributeGrabber implements ContentHandler {
        private final ContentHandler target;

        AttributeGrabber(ContentHandler target) {
            this.target = target;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
            if (tagName.equalsIgnoreCase(localName)) {
                pendingColor = atts.getValue("color");
                pendingSize = atts.getValue("size");
            }
            // Delegation comes after recording, so the pending values are already set when the
            // wrapped handler reaches handleTag for this same tag.
            target.startElement(uri, localName, qName, atts);
        }

        @Override
        public void setDocumentLocator(Locator locator) {
            target.setDocumentLocator(locator);
        }

        @Override
        public void startDocument() throws SAXException {
            target.startDocument();
        }

        @Override
        public void endDocument() throws SAXException {
            target.endDocument();
        }

        @Override
        public void startPrefixMapping(String prefix, String uri) throws SAXException {
            target.startPrefixMapping(prefix, uri);
        }

        @Override
        public void endPrefixMapping(String prefix) throws SAXException {
            target.endPrefixMapping(prefix);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            target.endElement(uri, localName, qName);
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            target.characters(ch, start, length);
        }

        @Override
        public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
            target.ignorableWhitespace(ch, start, length);
        }

        @Override
        public void processingInstruction(String target, String data) throws SAXException {
            this.target.processingInstruction(target, data);
        }

        @Override
        public void skippedEntity(String name) throws SAXException {
            target.skippedEntity(name);
        }
    }
}
