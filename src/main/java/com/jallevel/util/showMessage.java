/*
 * Shows a toast at the given length. Only Toast.LENGTH_SHORT and Toast.LENGTH_LONG show one; any
 * other value shows nothing.
 */
package com.jallevel.util;

import android.content.Context;
import android.widget.Toast;

public class showMessage {
	
	public static void showToast(Context con,String theMsg,int theType){ 
		switch (theType){
		case (Toast.LENGTH_SHORT):
			Toast.makeText(con, theMsg, Toast.LENGTH_SHORT).show();
		break;
		case(Toast.LENGTH_LONG):
			Toast.makeText(con, theMsg, Toast.LENGTH_LONG).show();
		break;
			
		}
	}	
}
