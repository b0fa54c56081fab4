/*
 * Ordered entries, each a name with either a text value or a child node. They are kept in three
 * parallel lists that add grows together, so one index addresses all three.
 */
package jp.co.weltalin.android.vassist.download;

import java.util.ArrayList;

public class XmlNode {
	private ArrayList<String> names = new ArrayList<String>();
	private ArrayList<String> values = new ArrayList<String>();
	private ArrayList<XmlNode> children = new ArrayList<XmlNode>();
	
	public XmlNode getChild(int index) {
		if (index < 0 || names.size() <= index) return null;
		return children.get(index);
	}
	
	/**
	 * Lookups by name return the first match, so entries with a repeated name can be reached only
	 * by index through getChild.
	 */
	public XmlNode findChild(String name) {
		int size = names.size();
		int index = size;
		for (int i = 0; i < size; i++) {
			if (names.get(i).equals(name)) {
				index = i;
				break;
			}
		}
		if (size <= index) return null;
		// An entry added with text has a null child, so this returns null for it.
		return children.get(index);
	}
	
	public String getValue(String name) {
		int size = names.size();
		int index = size;
		for (int i = 0; i < size; i++) {
			if (names.get(i).equals(name)) {
				index = i;
				break;
			}
		}
		if (size <= index) return null;
		return values.get(index);
	}
	
	public void add(String name, String value, XmlNode child) {
		names.add(name);
		values.add(value);
		children.add(child);
	}
	
	public int size() {
		return names.size();
	}
	
}
