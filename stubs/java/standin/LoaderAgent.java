package standin;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Stand-in for Fabric Loader's class transformation (not the real loader): a java agent that has
 * sponge-mixin weave the mixin configs of every mod on the classpath into the game's classes as
 * they load, as a client with its integrated server does.
 */
public final class LoaderAgent {
    private LoaderAgent() {
    }

    public static void premain(String arguments, Instrumentation instrumentation) {
        MixinBootstrap.init();
        // Without a side, the configs' client mixins are not applied.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (Loader.Mod mod : Loader.mods()) {
            mod.mixinConfigs().forEach(Mixins::addConfiguration);
        }
        LoaderMixinService service = (LoaderMixinService) MixinService.getService();
        service.enterDefaultPhase();
        IMixinTransformer transformer = service.createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain,
                                    byte[] bytes) {
                if (loader == null || name.startsWith("org/spongepowered/") || name.startsWith("org/objectweb/asm/")) {
                    return null;
                }
                String dotted = name.replace('/', '.');
                try {
                    return transformer.transformClassBytes(dotted, dotted, bytes);
                } catch (Throwable failure) {
                    // The JVM ignores a transformer's exception and would load the class unwoven;
                    // bytes it cannot read make the class fail to load instead.
                    System.err.println("Could not apply mixins to " + dotted);
                    failure.printStackTrace();
                    return new byte[0];
                }
            }
        });
    }
}
