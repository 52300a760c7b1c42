// Stand-in for the collection of server resource (SMF) models of the app-server monitoring
// classes: it is read from the XML of a stored daily statistics report.
package com.welnomex.pmi;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The server resource models of a report, parsed from its XML.
 */
public class SRCollection {

    private final Document document;

    /** Parses the report XML; XML that cannot be read throws IllegalArgumentException. */
    public SRCollection(Reader xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            document = factory.newDocumentBuilder().parse(new InputSource(xml));
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new IllegalArgumentException("The report XML cannot be read", e);
        }
    }

    /** The parsed report. */
    public Document getDocument() {
        return document;
    }
}
