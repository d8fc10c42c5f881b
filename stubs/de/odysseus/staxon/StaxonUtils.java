/*
 * Stand-in for de.odysseus.staxon.StaxonUtils, a JSON/XML helper that tool.JSONUtil loads by name and that the
 * Staxon library (de.odysseus.staxon:staxon) does not ship: only the two static conversions JSONUtil calls,
 * written over Staxon's JsonXMLInputFactory/JsonXMLOutputFactory and a StAX event copy.
 */
package de.odysseus.staxon;

import de.odysseus.staxon.json.JsonXMLConfig;
import de.odysseus.staxon.json.JsonXMLConfigBuilder;
import de.odysseus.staxon.json.JsonXMLInputFactory;
import de.odysseus.staxon.json.JsonXMLOutputFactory;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;
import java.io.StringReader;
import java.io.StringWriter;

public final class StaxonUtils {

	private StaxonUtils() {
	}

	/**
	 * JSON (one root member) to XML, without the XML declaration so the result can be embedded or passed back
	 * to xml2json. Arrays become repeated elements.
	 */
	public static String json2xml(String json) throws XMLStreamException {
		JsonXMLConfig config = new JsonXMLConfigBuilder().multiplePI(false).build();
		StringWriter output = new StringWriter();
		XMLEventReader reader = new JsonXMLInputFactory(config).createXMLEventReader(new StringReader(json));
		XMLEventWriter writer = XMLOutputFactory.newInstance().createXMLEventWriter(output);
		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			if (!event.isStartDocument() && !event.isEndDocument()) {
				writer.add(event);
			}
		}
		reader.close();
		writer.close();
		return output.toString();
	}

	/**
	 * XML to JSON: repeated elements become arrays, numbers and booleans become JSON primitives.
	 */
	public static String xml2json(String xml) throws XMLStreamException {
		JsonXMLConfig config = new JsonXMLConfigBuilder().autoArray(true).autoPrimitive(true).build();
		StringWriter output = new StringWriter();
		XMLEventReader reader = XMLInputFactory.newInstance().createXMLEventReader(new StringReader(xml));
		XMLEventWriter writer = new JsonXMLOutputFactory(config).createXMLEventWriter(output);
		writer.add(reader);
		reader.close();
		writer.close();
		return output.toString();
	}
}
