/*
 * Feeds sample server replies through the app's SAX handlers, then checks the public fields where
 * each handler leaves what it read. Every handler test goes through the one parse helper, which
 * sets up the reader as the tasks do. One test instead builds a DOM with XmlDocumentParser and
 * walks a window's child nodes, as the transfer dialogs do.
 */
package com.quanelix.application.handlers;

import static org.junit.Assert.assertEquals;

import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.beans.TabValues;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Server replies parsed through the app's own handlers, fed the way the tasks feed them: a reader
 * with outside entities switched off and the reply as a UTF-8 character stream.
 */
@RunWith(RobolectricTestRunner.class)
public class HandlersParsingTest {

    /** The platform reader, set up as the tasks set it up. */
    private static void parse(String xml, DefaultHandler handler) throws Exception {
        // External general and parameter entities are turned off before the handler is attached
        // and parsing starts.
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setContentHandler(handler);
        InputSource source = new InputSource();
        // The reply is read from a character stream, which is already decoded, so the encoding is
        // only informational here.
        source.setEncoding("UTF-8");
        source.setCharacterStream(new StringReader(xml));
        reader.parse(source);
    }

    @Test
    public void enquiryReplyGivesRowsHeadersAndPagingText() throws Exception {
        ReportSaxHandler handler = new ReportSaxHandler();
        // The second row's cells are a blank and an empty string, and trimming leaves both empty.
        parse("<enquiry><results>Records 1 - 2 of 5</results>"
                + "<columnheaders><columnheader>Date</columnheader><columnheader>Amount</columnheader></columnheaders>"
                + "<row><cap>01/02</cap><cap> 10.00 </cap></row>"
                + "<row><cap> </cap><cap></cap></row>"
                + "<key>FT26001</key><tabv3>0012345</tabv3><tabv6>1,250.00</tabv6>"
                + "<caption>Summary</caption></enquiry>", handler);

        // Cells are trimmed, and a row whose cells are all empty is dropped.
        assertEquals(1, handler.dataRows.size());
        // The cell " 10.00 " comes back trimmed.
        assertEquals("10.00", handler.dataRows.get(0)[1]);
        assertEquals(2, handler.columnHeaders.size());
        // The caption closes the result; the tasks read the paging text and slots from it.
        assertEquals(1, handler.results.size());
        // Paging text, key and the tabv3 and tabv6 slots are gathered into one AccountDetail,
        // closed by the caption.
        AccountDetail result = handler.results.get(0);
        assertEquals("Records 1 - 2 of 5", result.getMessage());
        assertEquals("FT26001", result.getTransactionId());
        assertEquals("0012345", result.getAccountNumber());
        assertEquals("1,250.00", result.getAccountBalance());
    }

    @Test
    public void windowValuesLandInTheSlotsTheTasksRead() throws Exception {
        CompanyConfigHandler handler = new CompanyConfigHandler();
        // Some tags fill two getters: key gives both key and transaction id, and tabv3 gives both
        // tabv3 and beneficiary account number.
        parse("<response><window><key>BEN0042</key><companyId>FR0010001</companyId>"
                + "<tabv1>AC</tabv1><tabv2>Bob</tabv2><tabv3>0099887</tabv3><tabv4>Robert</tabv4>"
                + "<tabv11>EXT7</tabv11><tabv2.1.2>BLFALBBX</tabv2.1.2></window></response>", handler);

        TabValues data = handler.data;
        assertEquals("BEN0042", data.getKey());
        assertEquals("BEN0042", data.getTransactionId());
        assertEquals("FR0010001", data.getCompanyId());
        assertEquals("AC", data.getTransactionType());
        assertEquals("Bob", data.getNickname());
        assertEquals("0099887", data.getTabv3());
        assertEquals("0099887", data.getBeneficiaryAccountNumber());
        assertEquals("Robert", data.getName1());
        assertEquals("EXT7", data.getExternalUserId());
        assertEquals("BLFALBBX", data.getBicCode());
    }

    @Test
    public void windowLabelIsFollowedByItsValueTwoNodesLater() throws Exception {
        // The newlines between elements become text nodes. In a window, a label sits at i, a
        // whitespace node at i+1 and its value at i+2.
        String xml = "<response><window>\n<fn>DEBIT.ACCT.NO</fn>\n<fv>0011223</fv>\n"
                + "<fn>LOCAL.EXCH.RATE</fn>\n<fv>89500</fv>\n</window></response>";
        Document document = new XmlDocumentParser()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

        NodeList nodes = document.getDocumentElement().getElementsByTagName("window").item(0).getChildNodes();
        TabValues transfer = new TabValues();
        for (int i = 0; i < nodes.getLength(); i++) {
            // The whitespace nodes never match a label, so only the fn nodes pick a slot.
            if (nodes.item(i).getTextContent().equals("DEBIT.ACCT.NO"))
                transfer.setTabValue1(nodes.item(i + 2).getTextContent());
            else if (nodes.item(i).getTextContent().equals("LOCAL.EXCH.RATE"))
                transfer.setExchangeRate(nodes.item(i + 2).getTextContent());
        }
        // The debit account is read from tabv1.
        assertEquals("0011223", transfer.getTabValue1());
        // The transfer dialogs read the exchange rate from the tabv11 slot.
        assertEquals("89500", transfer.getTabValueK());
    }

    @Test
    public void welcomeEnquiryKeepsGreetingAndPositions() throws Exception {
        WelcomeXmlHandler handler = new WelcomeXmlHandler();
        // The caps are kept by position. Index 0 is the whole greeting, index 3 the fourth cap and
        // index 5 the sixth.
        parse("<enquiry><row><cap>Welcome Jane Doe.Last login on 01/02</cap><cap>x</cap>"
                + "<cap>GOLD</cap><cap>31/12/2027</cap><cap>y</cap><cap>100200</cap></row></enquiry>", handler);

        assertEquals("Welcome Jane Doe.Last login on 01/02", handler.message);
        assertEquals("31/12/2027", handler.values.get(3));
        assertEquals("100200", handler.values.get(5));
    }

    @Test
    public void pageContentIsKeptWhenTheStylesheetFollowsIt() throws Exception {
        ContentXmlHandler handler = new ContentXmlHandler();
        // The escaped markup inside content is decoded by the parser into literal tags. The empty
        // error fields leave the content in place.
        parse("<page><ErrorId></ErrorId><ErrorMsg></ErrorMsg><content>&lt;p&gt;Open on Saturdays&lt;/p&gt;</content>"
                + "<stylesheet>p { margin: 0 }</stylesheet></page>", handler);
        // the news details screen shows content, the body of the article
        assertEquals("<p>Open on Saturdays</p>", handler.content);
        assertEquals("p { margin: 0 }", handler.stylesheet);
    }

    @Test
    public void messageReplyGivesStatusOrError() throws Exception {
        // A sent message fills status from the msg1 tag and leaves message empty.
        MessageHandler sent = new MessageHandler();
        parse("<response><toolbarsmessagesmsg1>Your Message was sent to the branch</toolbarsmessagesmsg1></response>", sent);
        assertEquals("Your Message was sent to the branch", sent.status);
        assertEquals("", sent.message);

        MessageHandler refused = new MessageHandler();
        // A refusal fills the title from the field-name tag. Both the detail and message come from
        // the error-message tag.
        parse("<response><MainTopic2tserrorserror1fn>SUBJECT</MainTopic2tserrorserror1fn>"
                + "<MainTopic2tserrorserror1errormessage>INPUT MISSING</MainTopic2tserrorserror1errormessage></response>", refused);
        assertEquals("SUBJECT", refused.errorTitle);
        assertEquals("INPUT MISSING", refused.errorDetail);
        assertEquals("INPUT MISSING", refused.message);
    }

    @Test
    public void tableRowRemovedLeavesTheOtherRowsTogether() throws Exception {
        TableSaxHandler handler = new TableSaxHandler();
        parse("<enquiry><title>Subjects</title><columnheader>Code</columnheader><columnheader>Subject</columnheader>"
                + "<row><cap>01</cap><cap>Cards</cap></row><row><cap>02</cap><cap>Loans</cap></row></enquiry>", handler);
        // After the first row is removed, the remaining row moves up to index 0 in the matrix.
        handler.table.removeRow(0);
        String[][] rows = handler.table.toMatrix();
        assertEquals(1, rows.length);
        assertEquals("02", rows[0][0]);
        assertEquals("Loans", rows[0][1]);
    }
}
