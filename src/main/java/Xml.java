import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

// XML file helpers (JDK DOM): read a file, make an empty document, list the child elements
// of a given name, write a document to a file.
public class Xml
{
	public static Document read(String path) throws Exception
	{
		// Relative paths resolve against the working directory; the default factory is not
		// namespace-aware.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
	}

	public static Document newDocument() throws Exception
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	// the child elements of [parent] named [name], in document order
	public static ArrayList<Element> children(Element parent, String name)
	{
		ArrayList<Element> list = new ArrayList<Element>();
		// Direct children only; getNodeName includes any prefix, so name must include it too.
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && n.getNodeName().equals(name))
				list.add((Element) n);
		return list;
	}

	// the number in attribute [name] of [e]; def when the attribute is missing or not a number
	public static double getDouble(Element e, String name, double def)
	{
		try
		{
			// getAttribute returns an empty string for a missing attribute, which fails to parse
			// and gives def; "NaN" and "Infinity" parse as numbers.
			return Double.parseDouble(e.getAttribute(name).trim());
		}
		catch (NumberFormatException ex)
		{
			return def;
		}
	}

	public static void write(Document doc, String path) throws Exception
	{
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		// An existing file at path is replaced.
		t.transform(new DOMSource(doc), new StreamResult(new File(path)));
	}
}
