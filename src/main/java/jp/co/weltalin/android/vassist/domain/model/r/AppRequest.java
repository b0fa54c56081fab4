/*
 * Builds an XML request from a package name, a URL, a content string and a numeric type, then
 * turns it into an encrypted, encoded text/plain body. toXml fills one "request" element whose
 * children come in a fixed order: pkg, url, the content (tagged html or text), type and an empty
 * option. The fields are public and read only when toRequestBody runs, so they must be set before
 * that call.
 */
package jp.co.weltalin.android.vassist.domain.model.r;

import jp.co.weltalin.android.common.TextCodec;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.notification.data.XmlDocumentBuilder;
import jp.co.weltalin.android.vassist.h.a.screen.PageData;

import org.w3c.dom.Element;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AppRequest {

    public String style;
    public String pkg;
    public String url;
    public int type;

    private String toXml() {
        XmlDocumentBuilder docBuilder = new XmlDocumentBuilder();
        Element request = docBuilder.createElement("request");
        // type 1 sends the body as "html", anything else as "text"
        String styleElemName = type == 1 ? "html" : "text";
        // pkg, url and the content go in as CDATA, so markup in them reaches the server as-is. The
        // type is a plain number rendered with String.valueOf.
        request.appendChild(docBuilder.createCdataElement("pkg", pkg));
        request.appendChild(docBuilder.createCdataElement("url", url));
        request.appendChild(docBuilder.createCdataElement(styleElemName, style));
        request.appendChild(docBuilder.createTextElement("type", String.valueOf(type)));
        // The option element is always sent, and always with no children.
        request.appendChild(docBuilder.createElement("option"));
        docBuilder.appendElement(request);
        return docBuilder.toXmlString();
    }

    /**
     * The XML is encrypted with TalkUtils.encrypt using PageData.key2 and a fixed string, then
     * passed through TextCodec.encode, and sent as text/plain.
     */
    public RequestBody toRequestBody() {
        String eStr = TextCodec.encode(TalkUtils.encrypt(toXml(), PageData.key2, "CIPHER_KEY_HERE_"));
        MediaType mediaType1 = MediaType.parse("text/plain");
        return RequestBody.create(mediaType1, eStr);
    }

}
