package com.bumptech.glide;

public final class e_2 {
}
