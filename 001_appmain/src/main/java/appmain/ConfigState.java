package appmain;

import java.util.ArrayList;

public final class ConfigState
{
	StubHolder stubHolder=new StubHolder();
	EmptyMarker emptyMarker=new EmptyMarker();
	Placeholder placeholder=new Placeholder();
	ViewerSettings settings=new ViewerSettings();
	PartyInfo datesE=new PartyInfo();
	PartyInfo datesF=new PartyInfo();
	
	PartyInfo noteG=new PartyInfo();
	ContactInfo noteH=new ContactInfo();
	ArrayList listI=new ArrayList();
	ArrayList listJ=new ArrayList();
	
	PartyInfo noteK=new PartyInfo();
	PartyInfo noteL=new PartyInfo();
	PartyInfo noteM=new PartyInfo();
	PartyInfo noteN=new PartyInfo();
	PartyInfo noteO=new PartyInfo();
	
	ViewerSettings datesP=new ViewerSettings();
}
