/*
 * Takes over item entity despawn on the server. Vanilla's age-based discard in tick is redirected
 * to a no-op, and a hook at the end of tick discards the entity once its age reaches the lifetime
 * ConfigManager gives for its item, with -1 meaning never. The age is also written under its own
 * save key and read back after vanilla loading. fireImmune is forced true for items whose rule is
 * marked fireproof.
 */
package dev.valrezo.mixin;

import dev.valrezo.config.ConfigManager;
import dev.valrezo.config.Rule;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Applies the configured lifetime and fire immunity to item entities on the server.
 */
@Mixin(ItemEntity.class)
public abstract class ItemEntityMixin {
    /** Save key holding the item's full age as an int. */
    @Unique
    private static final String VALREZO_AGE_TAG = "ValreZoAge";

    /**
     * Matches the -1 that Rule uses for no despawn.
     */
    @Unique
    private static final int INFINITE_LIFETIME = -1;

    /**
     * The entity's tick counter, which the tail hook compares against the configured lifetime.
     */
    @Shadow
    private int age;

    @Shadow
    public abstract ItemStack getItem();

    @Inject(method = "tick", at = @At("TAIL"))
    private void valrezo$expireAtConfiguredAge(CallbackInfo callbackInfo) {
        ItemEntity entity = (ItemEntity) (Object) this;
        // Client copies and entities already removed earlier in this tick are skipped.
        if (entity.level().isClientSide() || entity.isRemoved()) {
            return;
        }

        int lifetimeTicks = ConfigManager.lifetimeTicksFor(this.getItem().getItem());
        // Example: with a lifetime of 6000 ticks, the entity is discarded on the tick its age
        // first reaches 6000.
        if (lifetimeTicks != INFINITE_LIFETIME && this.age >= lifetimeTicks) {
            entity.discard();
        }
    }

    /**
     * Suppresses the vanilla age-based discard in tick; the TAIL hook performs all expiry.
     */
    @Redirect(
            method = "tick",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/item/ItemEntity;discard()V",
                    ordinal = 1))
    private void valrezo$replaceVanillaExpiry(ItemEntity entity) {}

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void valrezo$saveFullAge(ValueOutput output, CallbackInfo callbackInfo) {
        // Runs after vanilla has written its own fields and adds the age as an int.
        output.putInt(VALREZO_AGE_TAG, this.age);
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void valrezo$loadFullAge(ValueInput input, CallbackInfo callbackInfo) {
        // Runs after vanilla loading, so this value wins; saves without the key keep the age
        // vanilla restored.
        this.age = input.getIntOr(VALREZO_AGE_TAG, this.age);
    }

    @Inject(method = "fireImmune", at = @At("HEAD"), cancellable = true)
    private void valrezo$grantConfiguredFireImmunity(CallbackInfoReturnable<Boolean> callbackInfo) {
        ItemEntity entity = (ItemEntity) (Object) this;
        Rule rule = this.valrezo$currentRule();
        // Only forces true; in every other case, including the client side, the vanilla method
        // runs and decides.
        if (!entity.level().isClientSide() && rule != null && rule.fireproof()) {
            callbackInfo.setReturnValue(true);
        }
    }

    @Unique
    private Rule valrezo$currentRule() {
        // May return null when no rule covers the item, which the caller checks.
        return ConfigManager.ruleFor(this.getItem().getItem());
    }
}
