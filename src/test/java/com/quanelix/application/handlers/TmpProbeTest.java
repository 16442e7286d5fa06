package com.quanelix.application.handlers;
import org.junit.Test; import org.junit.runner.RunWith; import org.robolectric.RobolectricTestRunner;
import javax.xml.parsers.SAXParserFactory; import org.xml.sax.*; import org.xml.sax.helpers.DefaultHandler; import java.io.StringReader;
@RunWith(RobolectricTestRunner.class)
public class TmpProbeTest {
  @Test public void probe() throws Exception {
    final StringBuilder sb = new StringBuilder();
    DefaultHandler h = new DefaultHandler(){ public void startElement(String u,String l,String q,Attributes a){ sb.append("["+l+"|"+q+"]"); }};
    XMLReader r = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
    r.setContentHandler(h); r.parse(new InputSource(new StringReader("<a><b/></a>")));
    System.out.println("PROBE factory=" + SAXParserFactory.newInstance().getClass() + " " + sb);
    sb.setLength(0);
    try { android.util.Xml.parse("<a><b/></a>", h); System.out.println("PROBE Xml.parse " + sb); }
    catch (Throwable t) { System.out.println("PROBE Xml.parse failed " + t); }
  }
}
