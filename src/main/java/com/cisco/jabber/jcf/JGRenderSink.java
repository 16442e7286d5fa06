/*
 * Callback that receives one video frame: its target type, layout, sizes, rotation, length, raw
 * data pointer and hardware flag.
 */
package com.cisco.jabber.jcf;

public interface JGRenderSink extends UnifiedCallback{
    void render(final JGRenderType type, final JGVideoLayout layout,
                final int renderWidth, final int renderHeight, final int dataWidth,
                final int dataHeight, final int degree, final int len, final long data_ptr,
                final int isHardware);
}
