/*
 * Adapts calls to render onto the wrapped JGRenderSink callback. It converts the two native type
 * codes to enum values and passes every other argument through unchanged and in the same order.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.JGRenderSink;
import com.cisco.jabber.jcf.JGRenderType;
import com.cisco.jabber.jcf.JGVideoLayout;
import com.cisco.jabber.jcf.UnifiedCallback;

public class JGRenderSinkDelegate implements CallbackDelegate {

	private JGRenderSink callback = null;

	public JGRenderSinkDelegate( UnifiedCallback callback) {
		super();
		if( callback == null ) {
			throw new RuntimeException("JGRenderSinkDelegate() - null callback");
		}
		// Throws ClassCastException if the callback is not a JGRenderSink.
		this.callback = (JGRenderSink) callback;
	}

  @Override
  public UnifiedCallback getCallBack(){
    return callback;
  }
	
	
  public void render(long renderType, long videoLayout, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, long arg8, int arg9) {
	  
	  // renderType and videoLayout arrive as raw native values and are mapped with getValue; arg2
	  // to arg9 keep their types and positions.
	  callback.render(
	      JGRenderType.getValue(renderType), 
	      JGVideoLayout.getValue(videoLayout), 
	      arg2, 
	      arg3, 
	      arg4, 
	      arg5, 
	      arg6, 
	      arg7, 
	      arg8, 
	      arg9);
	  
  }

}
