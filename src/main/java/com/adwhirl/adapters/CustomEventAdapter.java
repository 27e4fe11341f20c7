/*
 * Calls a method on the host's adWhirlInterface object by reflection, using the method name
 * carried in the ration key. handle() gets that name through AdWhirlUtils.getMethod and invokes it
 * with the cycle priority. It rolls over to the next priority when the layout has no interface,
 * when the key names no method, or when the call throws. willDestroy() looks up the same name with
 * "_willDestroy" appended and calls it with no arguments.
 */
package com.adwhirl.adapters;

import com.adwhirl.AdWhirlLayoutController;
import com.adwhirl.obj.Ration;
import com.adwhirl.util.AdWhirlUtils;
import com.jalnetor.commons.diagnostic.Track;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CustomEventAdapter extends AdWhirlAdapter
{
  public CustomEventAdapter( AdWhirlLayoutController context, Ration ration )
  {
    super( context, ration );
  }
  
  private String getMethod( AdWhirlLayoutController adWhirlLayout )
  {
    return AdWhirlUtils.getMethod( this.ration );
  }
  
  /**
   * Class.getMethod finds only public methods, inherited ones included, whose single parameter is
   * the primitive int, so a method taking Integer raises NoSuchMethodException. Example: a key
   * ending "|;|showAd" calls showAd(int) with cyclePriority.
   */
  private void invoke( AdWhirlLayoutController adWhirlLayout, String methodName, int cyclePriority ) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
  {
    Class clazz = adWhirlLayout.adWhirlInterface.getClass();
    Method method = clazz.getMethod( methodName, int.class );
    method.invoke( adWhirlLayout.adWhirlInterface, cyclePriority );
  }
  
  /**
   * Nothing is formatted while the "AdWhirl" track channel is disabled.
   */
  private static void track( String format, Object... args )
  {
    if( Track.isDisabled( "AdWhirl" ) )
    {
      return;
    }
    
    String message = String.format( format, args ); 
    Track.me( "AdWhirl", "[CustomEventAdapter], %s", message );
  }
  
  @Override
  public void handle( int cyclePriority )
  {
    track( "Event notification request initiated" );
    
    // The layout is held weakly; once it has been collected there is nothing to roll over, so the
    // request is dropped.
    AdWhirlLayoutController adWhirlLayout = adWhirlLayoutReference.get();
    if( adWhirlLayout == null )
    {
      return;
    }
    
    // Make sure we have an AdWhirl interface implementation
    if( adWhirlLayout.adWhirlInterface != null )
    {
      String methodName = getMethod( adWhirlLayout );
      
      if( methodName == null )
      {
        adWhirlLayout.requestRollover( cyclePriority + 1 );
      }
      else
      {
        try
        {
          invoke( adWhirlLayout, methodName, cyclePriority );
        }
        catch( NoSuchMethodException e )
        {
          // A missing method rolls over without being logged; any other failure is tracked first
          // and then rolls over the same way.
          AdWhirlUtils.requestRolloverOnException( cyclePriority, adWhirlLayout, this.ration );
          return;
        }
        catch( Exception e )
        {
          Track.it( e, "AdWhirl" );
          
          AdWhirlUtils.requestRolloverOnException( cyclePriority, adWhirlLayout, this.ration );
          return;
        }
      }
    }
    else
    {
      // No AdWhirl interface registered, request a rollover
      track( "Event notification would be sent, but no interface is listening" );
      adWhirlLayout.requestRollover( cyclePriority + 1 );
    }
  }

  /* (non-Javadoc)
   * @see com.adwhirl.adapters.AdWhirlAdapter#willDestroy()
   */
  @Override
  public void willDestroy()
  {
    track( "willDestroy" );
    
    AdWhirlLayoutController adWhirlLayout = adWhirlLayoutReference.get();
    if( adWhirlLayout == null )
    {
      return;
    }
    
    // Make sure we have an AdWhirl interface implementation
    if( adWhirlLayout.adWhirlInterface == null )
    {
      return;
    }
    
    String methodName = getMethod( adWhirlLayout );
    if( methodName == null )
    {
      return;
    }
    
    // A key ending "|;|showAd" leads to a call of the public no-argument showAd_willDestroy();
    // every failure below, including an absent method, is ignored, so the hook is optional.
    methodName += "_willDestroy";
    
    try
    {
      invoke( adWhirlLayout, methodName );
    }
    catch( Exception e )
    {
    }
  }
  
  private void invoke( AdWhirlLayoutController adWhirlLayout, String methodName ) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
  {
    Class clazz = adWhirlLayout.adWhirlInterface.getClass();
    Method method = clazz.getMethod( methodName );
    method.invoke( adWhirlLayout.adWhirlInterface );
  }

}
