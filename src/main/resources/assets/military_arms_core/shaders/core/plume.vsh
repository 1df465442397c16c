#version 150

in vec3 Position;
in vec2 UV0;
in vec4 Color;
in ivec2 UV2;

uniform sampler2D Sampler2;
uniform mat4 ModelViewMat;
uniform mat4 ProjMat;
uniform int FogShape;

out float vertexDistance;
out vec2 texCoord0;
out vec4 vertexColor;

void main() {
    vec4 view = ModelViewMat * vec4(Position, 1.0);
    gl_Position = ProjMat * view;
    // FogShape 0 is spherical, 1 cylindrical.
    vertexDistance = FogShape == 0 ? length(view.xyz) : max(length(view.xz), abs(view.y));
    texCoord0 = UV0;
    // UV2 packs block and sky light in 0..240; the lightmap is 16 by 16.
    vertexColor = Color * texelFetch(Sampler2, clamp(UV2 / 16, ivec2(0), ivec2(15)), 0);
}
