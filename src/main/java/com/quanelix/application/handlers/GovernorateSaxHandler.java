/*
 * Builds a list of LabeledItems, each a labelled group of Profile entries, from a SAX parse. The
 * inItem flag separates the group level from the entries inside an lst element: startElement
 * clears it at lst, and endElement sets it again when lst closes. Entry fields go into the current
 * Profile, which is stored when its item closes. A group is stored with its collected entries when
 * mouhafaza closes.
 */
package com.quanelix.application.handlers;

import com.quanelix.application.beans.LabeledItems;
import com.quanelix.application.beans.Profile;

import java.io.CharArrayWriter;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GovernorateSaxHandler extends DefaultHandler{
	
	boolean inItem = false;
	LabeledItems governorate;
	Profile branch;

	CharArrayWriter buffer;
	
	public ArrayList<LabeledItems> governorates;
	ArrayList<Profile> branches;
	
	public GovernorateSaxHandler(){
		super();
		// Starts true so that a name read before any lst becomes the group label.
		inItem = true;
		buffer = new CharArrayWriter();
		governorate = new LabeledItems();

		governorates = new ArrayList<LabeledItems>();
		
		branch = new Profile();
		branches = new ArrayList<Profile>();
		
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		buffer.write(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// The group-level name test comes first; inside lst inItem is false, so name falls through
		// to the entry branch below.
		if(localName.equals("name") && inItem){
			governorate.setLabel(buffer.toString());
		}
		else if(localName.equals("lst"))
			inItem = true;
		else if(localName.equals("name") && !inItem)
			branch.setName(buffer.toString());
		else if(localName.equals("type") && !inItem)
			branch.setType(buffer.toString());
		else if(localName.equals("x") && !inItem)
			branch.setX(buffer.toString());
		else if(localName.equals("y") && !inItem)
			branch.setY(buffer.toString());
		else if(localName.equals("adr") && !inItem)
			branch.setAddress(buffer.toString());
		else if(localName.equals("manager") && !inItem)
			branch.setManager(buffer.toString());
		else if(localName.equals("tel") && !inItem)
			branch.setTel(buffer.toString());
		else if(localName.equals("fax") && !inItem)
			branch.setFax(buffer.toString());
		else if(localName.equals("URL") && !inItem)
			branch.setUrl(buffer.toString());
		else if(localName.equals("LineExtension") && !inItem)
			branch.setLineExtension(buffer.toString());
		else if(localName.equals("ATMservice") && !inItem)
			branch.setAtmService(buffer.toString());
		else if(localName.equals("item") && !inItem){
			// A fresh Profile replaces the stored one so that the next item's fields do not
			// overwrite it.
			branches.add(branch);
			branch = new Profile();
		}
		else if(localName.equals("mouhafaza") && inItem){
			// The group keeps this list object itself, so a new list follows for the next group.
			// Example: a mouhafaza named A whose lst holds two items yields one LabeledItems
			// labelled A with two Profiles.
			governorate.setItems(branches);
			governorates.add(governorate);
			
			branches = new ArrayList<Profile>();
			governorate = new LabeledItems();
		}

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		buffer.reset();
		if(localName.equals("lst"))
			inItem = false;//inside "lst" the elements describe branches, outside it the governorate
	}
}
