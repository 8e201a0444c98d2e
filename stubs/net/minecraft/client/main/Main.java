// Stand-in game start, for the game, Fabric Loader and Mixin (none served here): it loads the mod from
// fabric.mod.json, calls the mixins' @Inject methods around the game's methods and takes typed commands.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.*;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.*;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.util.Annotations;

public class Main {
    private record Hook(Object mixin, Method method, Inject inject) {}

    /** The injections by target, "class.method". */
    private static final Map<String, List<Hook>> HOOKS = new HashMap<>();

    public static void main(String[] args) throws Exception {
        Minecraft mc = Minecraft.getInstance();
        JsonObject mod = read("fabric.mod.json");
        for (JsonElement file : mod.getAsJsonArray("mixins")) {
            JsonObject config = read(file.getAsString());
            // Only each config's client list is read, whereas Mixin also applies the common mixins
            // list.
            for (JsonElement name : config.getAsJsonArray("client")) {
                applyMixin(Class.forName(config.get("package").getAsString() + "." + name.getAsString()));
            }
        }
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            ((ClientModInitializer)Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance())
                .onInitializeClient();
        }

        Camera camera = new Camera();
        MouseHandler mouse = new MouseHandler();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            switch (words[0]) {
                case "press", "release" -> KeyMapping.set(Integer.parseInt(words[1]), words[0].equals("press"));
                case "camera" -> {
                    mc.options.setCameraType(mc.options.getCameraType().cycle());
                    System.out.println(mc.options.getCameraType());
                }
                case "scroll" -> call(mouse, "onScroll", 0L, 0.0, Double.parseDouble(words[1]));
                case "frame" -> System.out.printf(Locale.ROOT, "fov=%.1f sensitivity=%.3f bobView=%s cameraDistance=%.2f%n",
                    call(camera, "calculateFov", 1.0F), mc.options.sensitivity().get(), mc.options.bobView().get(),
                    mc.player.getAttribute(Attributes.CAMERA_DISTANCE).getValue());
                default -> System.out.println("unknown command: " + line);
            }
        }
    }

    private static JsonObject read(String resource) {
        return JsonParser.parseReader(new InputStreamReader(Main.class.getResourceAsStream("/" + resource))).getAsJsonObject();
    }

    /** Registers each @Inject method of the mixin under the class that its @Mixin names. */
    private static void applyMixin(Class<?> mixin) throws Exception {
        ClassNode node = new ClassNode();
        new ClassReader(mixin.getResourceAsStream(mixin.getSimpleName() + ".class")).accept(node, ClassReader.SKIP_CODE);
        // Only the first @Mixin target is used; Mixin applies the class to every target it names.
        String target = Annotations.<List<Type>>getValue(Annotations.getInvisible(node, Mixin.class)).get(0).getClassName();
        // Handlers run on one separate instance, whereas Mixin merges them into the target class.
        Object instance = mixin.getDeclaredConstructor().newInstance();
        for (Method method : mixin.getDeclaredMethods()) {
            Inject inject = method.getAnnotation(Inject.class);
            if (inject == null) continue;
            method.setAccessible(true);
            for (String name : inject.method()) {
                HOOKS.computeIfAbsent(target + "." + name, k -> new ArrayList<>()).add(new Hook(instance, method, inject));
            }
        }
    }

    /** Calls the game's method with its HEAD and RETURN injections; a cancelled callback ends the call. */
    private static Object call(Object target, String name, Object... args) throws Exception {
        // The first public method with that name is called, whatever its parameters.
        Method method = Arrays.stream(target.getClass().getMethods()).filter(m -> m.getName().equals(name)).findFirst().get();
        List<Hook> hooks = HOOKS.getOrDefault(target.getClass().getName() + "." + name, List.of());
        Object value = null;
        for (String at : List.of("HEAD", "RETURN")) {
            if (at.equals("RETURN")) value = method.invoke(target, args);
            for (Hook hook : hooks) {
                // Only the first @At of each injection counts, and only HEAD and RETURN are
                // served.
                if (!hook.inject().at()[0].value().equals(at)) continue;
                CallbackInfo info = method.getReturnType() == void.class ? new CallbackInfo(name, hook.inject().cancellable())
                    : new CallbackInfoReturnable<>(name, hook.inject().cancellable(), value);
                Object[] hookArgs = Arrays.copyOf(args, args.length + 1);
                hookArgs[args.length] = info;
                hook.method().invoke(hook.mixin(), hookArgs);
                if (info instanceof CallbackInfoReturnable<?> returnable) value = returnable.getReturnValue();
                if (info.isCancelled()) return value;
            }
        }
        return value;
    }
}
