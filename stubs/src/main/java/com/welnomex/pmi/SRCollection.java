// Stand-in for the collection of server resource (SMF) models of the app-server monitoring
// classes: it is read from the XML of a stored daily statistics report, which holds one element
// per resource with its metrics in order:
//   <dailystats>
//     <resource type="1" name="jdbc/ds1" parent="optional">
//       <metric name="max" value="10"/> <metric name="active" value="3"/> ...
//     </resource> ...
//   </dailystats>
// Types as in com.welnomex.model.ResourceRecord.
package com.welnomex.pmi;

import com.welnomex.model.ResourceRecord;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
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

    /** The resources (ResourceRecord) of one type in the report, in their order. */
    public ArrayList getResources(int type) {
        ArrayList list = new ArrayList();
        NodeList resources = document.getElementsByTagName("resource");
        for (int i = 0; i < resources.getLength(); i++) {
            Element resource = (Element) resources.item(i);
            if (!String.valueOf(type).equals(resource.getAttribute("type").trim())) {
                continue;
            }
            String parent = resource.getAttribute("parent");
            ResourceRecord record = new ResourceRecord(type, resource.getAttribute("name"),
                parent.length() == 0 ? null : parent);
            NodeList metrics = resource.getElementsByTagName("metric");
            for (int j = 0; j < metrics.getLength(); j++) {
                Element metric = (Element) metrics.item(j);
                record.setMetric(metric.getAttribute("name"), metric.getAttribute("value"));
            }
            list.add(record);
        }
        return list;
    }
}
