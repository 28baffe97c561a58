/*
 * SAX handler that builds one price entity for each ch element found inside an AllPrice element.
 * It copies the dmpgid attribute into priceId and the id attribute into showPriceId. Each entity
 * is added to listEntity, which the caller reads after parsing; ch elements outside AllPrice are
 * skipped.
 */
package cn.ixtanix.tdplay.activity.choose_seat;

import android.util.Log;

import cn.ixtanix.tdplay.model.jinPaiEntity;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class OrderPriceContentHandler extends DefaultHandler {
	public jinPaiEntity entity;//票的对象
	public ArrayList<jinPaiEntity> listEntity=new ArrayList<jinPaiEntity>();
	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {
	}
	/**
	 * Set when AllPrice opens and cleared when it closes, so it gates which ch elements are
	 * collected.
	 */
	boolean isAllPrice=false;
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attr) throws SAXException {
		if(localName.equals("AllPrice")){
			isAllPrice=true;
		}
		if(localName.equals("ch")&&isAllPrice){
			entity=new jinPaiEntity();
			for(int i=0;i<attr.getLength();i++){
				if(attr.getLocalName(i).equals("dmpgid")){
					// Long.parseLong throws NumberFormatException on a non-numeric value, and that
					// ends the whole parse.
					entity.priceId=Long.parseLong(attr.getValue(i));
				}
				if(attr.getLocalName(i).equals("id")){
					entity.showPriceId=Long.parseLong(attr.getValue(i));
				}
				
			}
			// The entity is added even when neither attribute is present.
			listEntity.add(entity);
		}
		
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if(localName.equals("AllPrice")){
			isAllPrice=false;
			Log.i("aa", "listEntity  size"+listEntity.size());
		}

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
	}

}
