/*
 * Parses an XML stream into a DOM and hands each element with a given tag name to a subclass hook
 * that appends results to a shared list. parseElements builds the parser, collectElements walks
 * the matches in document order, and parseElement decides what each element adds.
 */
package appmain;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class XmlListReader
{
	public final List parseElements(InputStream isr, String tagName) throws IOException, ParserConfigurationException,SAXException
	{
		DocumentBuilderFactory docBuilderFactory=DateUtil.newDocumentBuilderFactory();
		// keep external entities and DTDs out of parsing
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder docBuilder=docBuilderFactory.newDocumentBuilder();
		Document doc=docBuilder.parse(isr);
		return(this.collectElements(doc, tagName));
	}
	private List collectElements(Document doc, String tagName)
	{
		List list=new LinkedList();
		Element parent=doc.getDocumentElement();
		try
		{
			NodeList dateList;
			// getElementsByTagName searches every descendant of the root, not only direct
			// children, and excludes the root itself.
			if((dateList=parent.getElementsByTagName(tagName))!=null && dateList.getLength()>0)
			{
				for(int i=0;i<dateList.getLength();i++)
				{
					Element date=(Element)dateList.item(i);
					this.parseElement(date, list);
				}
			}
		}
		catch(Exception e)
		{
			// A failure on any element is shown to the user and stops the walk, but the partly
			// filled list is still returned.
			AppUtils.showException(e);
		}
		return(list);
	}
	protected abstract void parseElement(Element e, List l);
}
