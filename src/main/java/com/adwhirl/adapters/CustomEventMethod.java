/*
 * Splits a ration key into a method name and optional arguments: the text after the first "|;|" up
 * to the next ";" is the name, and the trimmed rest is args. Returns null when the key is null or
 * has no separator; args is null when no ";" follows.
 */
package com.adwhirl.adapters;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppUtils;

public class CustomEventMethod
{
  public String name;
  public String args;
  
  public static CustomEventMethod parse( String key )
  {
    if( key == null )
    {
      track( "Event key is null" );
      return null;
    }
    
    int pos = key.indexOf( "|;|" );
    if( pos < 0 )
    {
      track( "Event key separator not found" );
      return null;
    }
    
    pos += 3;
    int pos2 = key.indexOf( ";", pos );
    
    String name;
    String args;
    if( pos2 == -1 )
    {
      name = key.substring( pos );
      args = null;
    }
    else
    {
      name = key.substring( pos, pos2 );
      args = AppUtils.trim( key.substring( pos2 + 1 ) );
    }
    
    CustomEventMethod rc = new CustomEventMethod();
    rc.name = name;
    rc.args = args;
    return rc;
  }
  
  protected static void track( String message )
  {
    Track.it( message, "AdWhirl" );
  }
}
