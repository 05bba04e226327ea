package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/**
 * The start, a stand-in for the game's server console (not the real server): starts the mods, builds
 * the commands, then runs each line typed on standard input with operator rights and prints its
 * replies and result, or the refusal, until "stop" or the end of the input.
 */
public final class ServerConsole {
    private ServerConsole() {
    }

    public static void main(String[] args) throws IOException {
        Loader.start();
        CommandDispatcher<CommandSourceStack> dispatcher = new Commands(Commands.CommandSelection.DEDICATED).getDispatcher();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Maven's exec plugin never passes on the end of its input, so "stop" ends the console there.
        for (String line = input.readLine(); line != null && !line.strip().equals("stop"); line = input.readLine()) {
            if (line.isBlank()) {
                continue;
            }
            CommandSourceStack console = new CommandSourceStack(4);
            try {
                int result = dispatcher.execute(line.strip().replaceFirst("^/", ""), console);
                console.messages().stream().map(Component::getString).forEach(System.out::println);
                System.out.println("Result: " + result);
            } catch (CommandSyntaxException refusal) {
                System.out.println(refusal.getMessage());
            }
        }
    }
}
