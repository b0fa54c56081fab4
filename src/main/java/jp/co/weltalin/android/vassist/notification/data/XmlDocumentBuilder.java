/*
 * Wraps one DOM Document for building and serializing XML. Callers create elements through this
 * builder so they belong to its document, append the root with appendElement, and read the text
 * with toXmlString. initDocument starts over with an empty document.
 */
package jp.co.weltalin.android.vassist.notification.data;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlDocumentBuilder {

    private Document document;

    public XmlDocumentBuilder() {
        initDocument();
    }

    private Document createDocument() {
        Document d = null;
        try {
            javax.xml.parsers.DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            d = db.newDocument();
        } catch (Exception e) {
            return null;
        }
        return d;
    }

    /**
     * A DOM document holds a single document element, so a second append throws DOMException until
     * initDocument replaces the document.
     */
    public void appendElement(Element el) {
        document.appendChild(el);
    }

    /**
     * A null value becomes an empty CDATA section, so the element is still written, as
     * <name><![CDATA[]]></name>.
     */
    public Element createCdataElement(String name, String value) {
        final String cdataText = (value == null) ? "" : value;
        Element el = document.createElement(name);
        el.appendChild(document.createCDATASection(cdataText));
        return el;
    }

    public Element createElement(String name) {
        return document.createElement(name);
    }

    public Element createTextElement(String name, String content) {
        final String contentText = (content == null) ? "" : content;
        Element el = document.createElement(name);
        el.appendChild(document.createTextNode(contentText));
        return el;
    }

    public String toXmlString() {
        Document d = document;
        String xmlString = "";
        try {

            StringWriter sw = new StringWriter();
            // The transformer is a default one with no output properties set. Any failure yields
            // an empty string instead of an exception.
            Transformer serializer = TransformerFactory.newInstance().newTransformer();
            serializer.transform(new DOMSource(d), new StreamResult(sw));
            xmlString = sw.toString();
        } catch (Exception e) {
            xmlString = "";
        }
        return xmlString;
    }

    public void initDocument() {
        document = createDocument();
    }
}
