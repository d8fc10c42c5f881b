/*
 * Holds an ordered list of strings with a second list of attached objects, and converts between
 * the strings and one text split either at line breaks or at a chosen separator character. Objects
 * are stored in their own list in insertion order, so object i belongs to string i only if every
 * earlier string was added through AddObject. Once a char separator is set, getText and setText
 * both use separator mode for the rest of the object's life.
 */
package com.syrotro.ecp.service.internal.xml;

import java.util.ArrayList;

public class StringList {
	private ArrayList strList;
	private ArrayList objList;
	/**
	 * Used only while no char separator has been set.
	 */
	private String seperator = "\r\n";
	private boolean seperator_set = false;

	private void initList(int iCount) {
		strList = new ArrayList(iCount);
		objList = new ArrayList(iCount);
	}

	public StringList() {
		// 默认初始化10个元素
		initList(10);
	}

	public StringList(char seperator) {
		setSeperator(seperator);
		// 默认初始化10个元素
		initList(10);
	}
    /**
     * 段落字符
     */
	private void setSeperator(char sep) {
		seperator = String.valueOf(sep);
		seperator_set = true;
	}

	private void internalAddString(String str) {
		strList.add(str);
	}

	private void internalAddObject(Object obj) {
		objList.add(obj);
	}

	public void Add(String str) {
		internalAddString(str);
	}

	public void AddObject(String str, Object obj) {
		Add(str);
		internalAddObject(obj);
	}

	public int getCount() {
		return strList.size();
	}

	public int indexOf(String str) {
		return strList.indexOf(str);
	}

	private void checkIndex(int iIndex) {
		// Valid indexes run from 0 to getCount() - 1; anything else throws
		// ArrayIndexOutOfBoundsException with no message.
		boolean b = iIndex >= 0 && iIndex < strList.size();
		if (!b) {
			throw new ArrayIndexOutOfBoundsException();
		}
	}

	public String getString(int iIndex) {
		checkIndex(iIndex);
		return (String) strList.get(iIndex);
	}

	public Object getObject(int iIndex) {
		checkIndex(iIndex);
		if (iIndex < objList.size()) {
			return objList.get(iIndex);
		} else {
			return null;
		}
	}

	public void clear() {
		strList.clear();
		objList.clear();
	}

	public String getText() {
		StringBuffer buff = new StringBuffer();
		int n = strList.size();
		for (int i = 0; i < n; i++) {
			// 合并时，段落字符类型无效。增加回车
			if (!seperator_set) {
				// Line mode appends the separator after every string, the last included: ["a","b"]
				// gives "a\r\nb\r\n".
				buff.append((String) strList.get(i)).append(seperator);
			} else {
				// 合并时，最后一个不增加段落标志
				buff.append((String) strList.get(i));
				// Separator mode puts it only between strings: ["a","b"] with ',' gives "a,b".
				if (i == n - 1) {
					break;
				} else {
					buff.append(seperator);
				}
			}
		}
		return buff.toString();
	}

	public void setText(String strText) {
		clear();
		char[] cret = strText.toCharArray();
		int i = 0;
		int iStart = 0;
		if (!seperator_set) {
			// Line mode breaks at \r, \n or \0, and a \r\n pair counts as one break. "a\r\nb"
			// gives ["a","b"], and "a\r\n" gives ["a"] with no empty last entry.
			while (i < cret.length) {
				iStart = i;
				while ((i < cret.length)
						&& ((cret[i] != '\0') && (cret[i] != '\n') && (cret[i] != '\r'))) {
					i++;
				}
				String str = new String(cret, iStart, i - iStart);
				Add(str);
				if (i == cret.length) {
					break;
				}
				if (cret[i] == '\r') {
					i++;
				}
				if (i == cret.length) {
					break;
				}
				if (cret[i] == '\n' || cret[i] == '\0') {
					i++;
				}
			}
		} else {
			// Separator mode also breaks at \0. "a,,b" with ',' gives ["a","","b"], while a
			// trailing "a," gives just ["a"].
			char sep = seperator.charAt(0);
			while (i < cret.length) {
				iStart = i;
				// 以seperator为字段的分隔标志
				while ((i < cret.length) && ((cret[i] != '\0') && (cret[i] != sep))) {
					i++;
				}
				String str = new String(cret, iStart, i - iStart);
				Add(str);
				i++;
			}
		}
	}

	/**
	 * Sets separator mode permanently before splitting.
	 */
	public void setText(String strText, char sep) {
		setSeperator(sep);
		setText(strText);
	}

	public void delete(int iIndex) {
		checkIndex(iIndex);
		strList.remove(iIndex);
		// An object is removed only if one was stored at that index.
		if (iIndex < objList.size()) {
			objList.remove(iIndex);
		}
	}

}
