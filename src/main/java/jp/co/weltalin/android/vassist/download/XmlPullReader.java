/*
 * Finds an element by a slash path and turns it into an XmlNode using a pull parser. searchNode
 * follows start tags whose names match the path part at their depth and skips the rest. It then
 * hands the matching element to readNode. readNode collects that element and its following
 * siblings, either as flat name/text pairs or, with full set, as nested children. Each search
 * rebuilds the stream from the stored string, so one reader can serve several lookups in any
 * order.
 */
package jp.co.weltalin.android.vassist.download;

import android.text.TextUtils;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlPullReader {
	private InputStream stream = null;
	private String xml = null;
	private XmlPullParser parser = null;
	
	public XmlPullReader(String xml) {
		this.xml = xml;
		this.parser = Xml.newPullParser();
	}
	
	/**
	 * Expects the parser on the start tag at depth. For example,
	 * <Feature><Property><Address>x</Address></Property></Feature> read with full gives an entry
	 * Feature whose child has an entry Property, whose child has Address with text x.
	 */
	private XmlNode readNode(String[] path, int depth, boolean full) throws IOException, XmlPullParserException {
		int parseEvent = parser.getEventType();
		XmlNode rootNode = new XmlNode();
		int curDepth = depth;
		int prevDepth = curDepth;
		String name = null;
		boolean isReading = true;
		
		// reads until a start tag is met above the starting depth
		while ((depth <= curDepth || isReading) && (parseEvent != XmlPullParser.END_DOCUMENT)) {
			// Once the parser rises to a start tag shallower than depth, isReading becomes false
			// and the loop ends, leaving that tag current for the caller.
			if (depth > curDepth && parseEvent == XmlPullParser.START_TAG) {
				parseEvent = parser.getEventType();
				int newDepth = parser.getDepth();
				prevDepth = curDepth;
				curDepth = newDepth;
				isReading = false;
				continue;
			}
			
			if (parseEvent == XmlPullParser.START_TAG) {
				isReading = true;
			}
			
			int nextDepth;
			// A deeper event means a child element began; it is read recursively and stored under
			// the name of the element that holds it.
			if ((curDepth > prevDepth) && full) {
				XmlNode node = readNode(path, curDepth, full);
				rootNode.add(name, null, node);
				parseEvent = parser.getEventType();
				nextDepth = parser.getDepth();
			} else {
				if (parseEvent == XmlPullParser.START_TAG) {
					name = parser.getName();
				}
				
				if (parseEvent == XmlPullParser.TEXT) {
					String text = parser.getText().trim();
					// prevDepth is kept here, so a descent separated from its start tag by
					// whitespace still counts as one.
					if (TextUtils.isEmpty(text)) {
						parser.next();
						parseEvent = parser.getEventType();
						curDepth = parser.getDepth();
						continue;
					}
					rootNode.add(name, text, null);
					parser.next();
					parseEvent = parser.getEventType();
					nextDepth = parser.getDepth();
				} else {
					parser.next();
					parseEvent = parser.getEventType();
					nextDepth = parser.getDepth();
				}
			}
			prevDepth = curDepth;
			curDepth = nextDepth;
		}
		return rootNode;
	}
	
	private XmlNode searchNode(String graph, boolean full) {
		if (xml != null) stream = toStream(xml);

		// "/YDF/Feature" splits into "", "YDF", "Feature", so path[n] is the name expected at
		// parser depth n and depth is 2.
		String[] path = TextUtils.split(graph, "/");
		int depth = path.length - 1;
		XmlNode node = new XmlNode();
		try {
			parser.setInput(stream, "UTF-8");
			
			int parseEvent = parser.getEventType();
			while (parseEvent != XmlPullParser.END_DOCUMENT) {
				if (parseEvent != XmlPullParser.START_TAG) {
					parser.next();
					parseEvent = parser.getEventType();
					continue;
				}

				int ndepth = parser.getDepth();
				String name = parser.getName();
				
				// An element deeper than the path, or one whose name differs from the path part at
				// its depth, is skipped up to the next start tag; a name mismatch skips its subtree.
				if (ndepth > depth || !name.equals(path[ndepth])) {
					if (ndepth <= depth) skipSubtree();
					skipToNextStart();
					continue;
				}
				
				if (ndepth == depth) {
					node = readNode(path, depth, full);
					break;
				}
				// A matching ancestor is entered by moving to the first event one level deeper,
				// normally its first child's start tag.
				skipToDepth(ndepth, depth);
			}
		} catch (Exception ex) {
			return null;
		}
		// A path that never matches returns an empty node; only an exception returns null.
		return node;
	}
	
	private void skipToDepth(int curDepth, int toDepth) throws IOException, XmlPullParserException {
		int depth = curDepth + 1;
		parser.next();
		int parseEvent = parser.getEventType();
		int pDepth = parser.getDepth();
		while (parseEvent != XmlPullParser.END_DOCUMENT) {
			if (pDepth == depth) break;
			parser.next();
			parseEvent = parser.getEventType();
			pDepth = parser.getDepth();
		}
	}
	
	private void skipSubtree() throws IOException, XmlPullParserException {
		int startDepth = parser.getDepth();
		int parseEvent = parser.next();
		while (parseEvent != XmlPullParser.END_DOCUMENT
				&& !(parseEvent == XmlPullParser.END_TAG && parser.getDepth() == startDepth)) {
			parseEvent = parser.next();
		}
	}
	
	private void skipToNextStart() throws IOException, XmlPullParserException {
		parser.next();
		int parseEvent = parser.getEventType();
		while (parseEvent != XmlPullParser.END_DOCUMENT) {
			if (parseEvent == XmlPullParser.START_TAG) break;
			parser.next();
			parseEvent = parser.getEventType();
		}
	}
	
	private InputStream toStream(String xml) {
		InputStream stream = null;
		try {
			stream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {}
		return stream;
	}
	
	public XmlNode findNode(String graph) {
		return searchNode(graph, false);
	}
	
	public XmlNode findNodeFull(String graph, boolean full) {
		return searchNode(graph, full);
	}
	
}
