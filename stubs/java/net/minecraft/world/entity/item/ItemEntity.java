package net.minecraft.world.entity.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Stand-in for the game's item on the ground: it ages every tick and the server removes it at five minutes. */
public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;

    private final ItemStack item;
    private int age;

    public ItemEntity(Level level, ItemStack item) {
        super(level);
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    @Override
    public void tick() {
        if (getItem().isEmpty()) {
            this.discard();
        } else {
            age++;
            if (!level().isClientSide() && age >= LIFETIME) {
                this.discard();
            }
        }
    }

    @Override
    public boolean fireImmune() {
        var resistance = getItem().get(DataComponents.DAMAGE_RESISTANT);
        return resistance != null && resistance.types().stream().anyMatch(type -> type.is(DamageTypeTags.IS_FIRE))
                || super.fireImmune();
    }

    /** As in the game, the age is saved as a short. */
    public void addAdditionalSaveData(ValueOutput output) {
        output.putShort("Age", (short) age);
    }

    public void readAdditionalSaveData(ValueInput input) {
        age = input.getShortOr("Age", (short) 0);
    }
}
