package com.mojang.blaze3d.pipeline;

/** Stand-in for the renderer's pipeline, known by name alone. */
public record RenderPipeline(String name) {
}
