package com.mivorio.dev741887.app967555;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

public class GlideConfiguration implements a {
    @Override
    public void a(f_2 builder) {
        // Asks Glide to prefer full 32-bit ARGB_8888 when decoding images.
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
