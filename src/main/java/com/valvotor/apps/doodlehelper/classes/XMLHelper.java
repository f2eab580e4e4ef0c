/*
 * Builds a fresh default DOM parser on each call and returns its document; errors of any kind are
 * printed, not thrown.
 */
package com.valvotor.apps.doodlehelper.classes;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class XMLHelper {
	//parse an xml stream into a document, null if it can't be read
	public Document readXMLFile(InputStream in) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
