/*
 * Runs one arena match as a once-per-second scheduled task and a Bukkit event listener. init
 * resolves the world, starts the timer and registers events, then reset clears the per-match
 * state, removes non-player entities and spawns villagers at the merchant points. Players enter
 * through joinPlayer, which balances them between attack and defense in the lobby or puts them in
 * the None queue otherwise. run counts down the lobby, then during play tracks the capture of
 * target points in ID order and spawns soldier waves. setWin removes everyone, resets, and rejoins
 * the queued players into the new lobby, while the listeners lock down arena players and turn
 * hotbar changes into skill casts.
 */
package com.solvania.minecraft.RainbowHero.arena;

import com.solvania.minecraft.RainbowHero.FieldConfigurable;
import com.solvania.minecraft.RainbowHero.GlobalConfigManager;
import com.solvania.minecraft.RainbowHero.HeroManager;
import com.solvania.minecraft.RainbowHero.LanguageManager;
import com.solvania.minecraft.RainbowHero.RainbowHero;
import com.solvania.minecraft.RainbowHero.SomeUtils;
import com.solvania.minecraft.RainbowHero.item.RHCommodity;
import com.solvania.minecraft.RainbowHero.item.RHMerchant;
import com.solvania.minecraft.RainbowHero.rhero.RHero;
import com.solvania.minecraft.RainbowHero.skill.CastResult;
import com.solvania.minecraft.RainbowHero.skill.CastResultKey;
import com.solvania.minecraft.RainbowHero.skill.Castable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GameArena implements Runnable, Listener
{
	@FieldConfigurable public final String									WorldName;	//对局使用地图
	@FieldConfigurable public final ArenaType								GameArenaType;	//对局类型
	/**
	 * A team with no entry here respawns and starts at LobbyPoint, because every lookup uses
	 * getOrDefault.
	 */
	@FieldConfigurable public final HashMap<ArenaTeam, Location>			TeamSpawnPoints;	// 队伍出生点
	@FieldConfigurable public final HashMap<ArenaTeam, List<Location>>		SoilderPathPoints;	//队伍小兵寻路点
	@FieldConfigurable public final int										SoilderSpawnPeriodSecond;	//每多少秒生成一波小兵
	@FieldConfigurable public final int										SoilderSpawnCount;	//每波固定刷新多少小兵
	@FieldConfigurable public final List<Location> MerchantPoints;	//商店摆放点
	@FieldConfigurable public final Location LobbyPoint;	//大厅点
	@FieldConfigurable public final int TargetHoldSecond;	//对局限时(秒)，时间耗尽则防守方胜利
	/**
	 * run starts at ID 0 and adds one after each capture, declaring attack victory once the ID
	 * reaches size(), so the keys it visits are 0 through size()-1.
	 */
	@FieldConfigurable public final HashMap<Integer, Location> TargetPoints;	//目标摆放点
	@FieldConfigurable public final RHMerchant Merchant;	//商店

	/**
	 * Keyed by team; the None list is the queue for the next match. reset replaces this map with
	 * three empty lists.
	 */
	private HashMap<ArenaTeam, List<Player>> Players;	//对局中的玩家
	private ArenaState State;	// 对局状态
	/**
	 * In LOBBY this is the countdown to the start; in GAMING it is the number of seconds left
	 * before the defense wins.
	 */
	private int SecondCount;	//计数的秒数
	private int NowTargetPointID;	//本轮需抢占的目标点ID
	private BossBar CapturePointBar;	//抢占点条
	/**
	 * Shared by the whole attack team: each attacker within 5 blocks of the point adds one per
	 * tick, so two attackers add 2 per second. The point falls at 10.
	 */
	private int CaptureProgessSecond;	//抢占的时间(站上去的秒数)
	public HashMap<Player, Double> MoneyMap;
	public World GameWorld;
	private HashMap<Player, HashMap<Castable, Integer>> SkillLevelMap;	//各个技能等级
	
	/**
	 * Builds a new stack on each call; quitPlayer removes the scoreboard by passing a fresh copy,
	 * so it only matches a stack built the same way.
	 */
	private static ItemStack getScoreboardItem()
	{
		ItemStack item = new ItemStack(Material.NAME_TAG);
		ItemMeta itemMeta = item.getItemMeta();
		itemMeta.setDisplayName("§b§l计分板");
		itemMeta.setLore(Arrays.asList("§d按下§r<数字键9>§d查阅计分板"));
		item.setItemMeta(itemMeta);
		return item;
	}
	
	/**
	 * Only stores configuration. The runtime state stays unset until init calls reset, and the
	 * merchant starts with an empty commodity map.
	 */
	public GameArena(String worldname, ArenaType type, Location lobbypoint, HashMap<ArenaTeam, Location> teamsps,HashMap<Integer, Location> targetps, List<Location> mercpoints,int soilderspawnperiods, int soilderspawnc,int holds, HashMap<ArenaTeam, List<Location>> soilderpathpoints)
	{
		WorldName = worldname;
		GameArenaType = type;
		TeamSpawnPoints = teamsps;
		SoilderSpawnPeriodSecond = soilderspawnperiods;
		SoilderSpawnCount = soilderspawnc;
		MerchantPoints = mercpoints;	
		LobbyPoint = lobbypoint;
		TargetHoldSecond = holds;
		TargetPoints = targetps;
		SoilderPathPoints = soilderpathpoints;
		HashMap<Integer, RHCommodity> defaultrhcs = new HashMap<Integer, RHCommodity>();
		Merchant = new RHMerchant(defaultrhcs, "§c默认商店标题");
	}
	
	/**
	 * The clone is shallow, so the team lists inside it are the live ones.
	 */
	public HashMap<ArenaTeam, List<Player>> getPlayerMap(){return (HashMap<ArenaTeam, List<Player>>) Players.clone();}
	public ArenaState getState() {return State;}

	public List<Player> getPlayerList()
	{
		List<Player> players = new ArrayList<>();
		for (ArenaTeam team : Players.keySet()){players.addAll(Players.get(team));}
		return players;
	}
	/**
	 * Requires a selected hero. Each real team is capped at half the total limit, for example 5
	 * each for a limit of 10. A joiner gets 0 money and every hero skill at level 1, with its item
	 * placed in the hotbar slot that matches the skill's key. None-queue joiners are capped at the
	 * full limit and get no money or skills.
	 */
	public boolean joinPlayer(Player player, ArenaTeam team)
	{
		if (!HeroManager.PlayerHeros.containsKey(player))
		{
			player.sendMessage(LanguageManager.getLangText("GameArena.JoinDeny.NoHeroSelected", "&c在加入对局之前，至少先选择你的英雄！"));
			return false;
		}
		else
		{
			if (team != ArenaTeam.None)
			{
				if (Players.get(team).size() >= (GameArenaType.getTotalPlayerLimit() / 2))
				{
					player.sendMessage("§c队伍人数已满：§c" + Players.get(team).size() + "§r/§a" + GameArenaType.getTotalPlayerLimit() / 2);
					return false;
				}
				else if (!Players.get(team).contains(player))
				{
					player.sendMessage("§c你已加入比赛.");
					for (Player otherp : getPlayerList())
					{
						// The +1 counts the joining player, who is only added to the list at the
						// return below.
						otherp.sendMessage(LanguageManager.getLangText("GameArena.JoinTip", "&a%Player% 加入了对局(&c%PlayerAmount%§r/&a%MaxPlayerAmount%&a)")
								.replaceAll("%Player%", player.getName())
								.replaceAll("%PlayerAmount%", getPlayerList().size()+1+"")
								.replaceAll("%MaxPlayerAmount%", GameArenaType.getTotalPlayerLimit()+""));
					}
					MoneyMap.put(player, 0.0);
					SkillLevelMap.put(player, new HashMap<>());
					for (int slot : HeroManager.PlayerHeros.get(player).Skills.keySet())
					{
						Castable cast = HeroManager.PlayerHeros.get(player).Skills.get(slot);
						ItemStack item = new ItemStack(cast.getDisplayMaterial());
						player.getInventory().setItem(slot, item);
						SkillLevelMap.get(player).put(cast, 1);
					}
					return Players.get(team).add(player);
				}
				else return false;
			}
			else
			{
				if (Players.get(team).size() >= GameArenaType.getTotalPlayerLimit())
				{
					player.sendMessage("§c队列人数已满：§c" + Players.get(team).size() + "§r/§a" + GameArenaType.getTotalPlayerLimit());
					return false;
				}
				else return Players.get(team).add(player);
			}
		}
	}
	/**
	 * In LOBBY the player goes to the smaller side, for example defense 2 against attack 3 gives
	 * defense, and a tie goes to attack. In any other state they wait in the None queue.
	 */
	public boolean joinPlayer(Player player)
	{

		switch(State)
		{
		case LOBBY:

			if (getPlayerList().size() >= GameArenaType.getTotalPlayerLimit())// 队伍都满了就空位都没有，直接返回
			{
				player.sendMessage("§c对局人数已满：" +getPlayerList().size() + "§r/§a" + GameArenaType.getTotalPlayerLimit());
				return false;
			}

			if (Players.get(ArenaTeam.DefenseTeam).size() < Players.get(ArenaTeam.AttackTeam).size())// 防守方人数较少时加入防守方
				return joinPlayer(player, ArenaTeam.DefenseTeam);
			else
				return joinPlayer(player, ArenaTeam.AttackTeam);// 否则加入进攻方
		default:
			return joinPlayer(player, ArenaTeam.None);
		}
	}
	/**
	 * Takes the player out of the first team list that holds them and sends them to the main
	 * lobby. Returns false if they are in no list.
	 */
	public boolean quitPlayer(Player player)
	{
		for (ArenaTeam team : Players.keySet())
		{
			if (Players.get(team).contains(player))
			{
				player.sendMessage("§c你已离开对局.");
				player.teleport(GlobalConfigManager.MainLobbyPoint);
				player.setGameMode(Bukkit.getDefaultGameMode());
				player.getInventory().remove(getScoreboardItem());
				CapturePointBar.removePlayer(player);
				return Players.get(team).remove(player);
			}
		}
		return false;
	}
	
	
	
	public void setWin(ArenaTeam team)// 设置某队胜利
	{
		// The None queue joins the next match once reset() has made it.
		List<Player> queue = new ArrayList<>(Players.get(ArenaTeam.None));
		// The queue is copied before this loop because reset replaces Players, and the queued
		// players are then joined into the fresh lobby.
		for (ArenaTeam thisteam : Players.keySet())
		{
			// Iterates over a copy because quitPlayer removes the player from the live list.
			List<Player> players = new ArrayList<>(Players.get(thisteam));
			for (Player player : players)
			{
			quitPlayer(player);
				if (thisteam == ArenaTeam.None)
					player.sendTitle(team.getChineseName() + " §e游戏结束", "§d你已进入下一对局匹配队列", 30, 60, 30);
				else if (thisteam == team)
					player.sendTitle(LanguageManager.getLangText("GameArena.VictoryTitle.MainTitle", "&e----&a&lVictory&e----"), 
							LanguageManager.getLangText("GameArena.VictoryTitle.MiniTitle", "&e你们赢了!"), 
							30, 60, 30);
				else
					player.sendTitle(LanguageManager.getLangText("GameArena.DefeatTitle.MainTitle", "&e----&c&lDefeat&e----"), 
							LanguageManager.getLangText("GameArena.DefeatTitle.MiniTitle", "&e你们输了!"), 
							30, 60, 30);
			}
		}
		reset();
		for (Player player : queue)
		{
			joinPlayer(player);
		}
	}
	
	// 重置对局
	public void reset()
	{
		SecondCount = 60;
		NowTargetPointID = 0;
		CaptureProgessSecond = 0;
		State = ArenaState.LOBBY;
		Players = new HashMap<>();
		Players.put(ArenaTeam.AttackTeam, new ArrayList<>());
		Players.put(ArenaTeam.DefenseTeam, new ArrayList<>());
		Players.put(ArenaTeam.None, new ArrayList<>());
		CapturePointBar = Bukkit.createBossBar("§b§l控制点 §d§l"+NowTargetPointID+" §5占领进度：", BarColor.RED, BarStyle.SOLID);
		MoneyMap = new HashMap<>();
		SkillLevelMap = new HashMap<>();
		// Clears every non-player entity, including soldiers and the previous villagers, so the
		// merchants below are not duplicated.
		for (Entity ent : GameWorld.getEntities())
		{
			if (!(ent instanceof Player))
			{
				ent.remove();
			}
		}
		for (Location mp : MerchantPoints)
		{
			Villager ver = (Villager) GameWorld.spawnEntity(mp, EntityType.VILLAGER);
			ver.setAI(false);
			ver.setInvulnerable(true);
		}
	}
	

	/**
	 * GameWorld must be set before reset, which reads its entities. The timer starts after a
	 * random 0 to 19 tick delay and then runs every 20 ticks.
	 */
	public void init()
	{
		GameWorld = Bukkit.getWorld(WorldName);
		// keepInventory keeps the skill items and the scoreboard item in players' inventories
		// across deaths.
		GameWorld.setGameRuleValue("keepInventory", "true");
		Merchant.load(this);
		Bukkit.getScheduler().runTaskTimer(RainbowHero.MainPlugin, this, (long) (Math.random()*20), 20);
		Bukkit.getPluginManager().registerEvents(this, RainbowHero.MainPlugin);
		reset();
	}
	
	@EventHandler
	private void onBreak(BlockBreakEvent event)
	{
		if (getPlayerList().contains(event.getPlayer()))
		{
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	private void onBuild(BlockPlaceEvent event)
	{
		if (getPlayerList().contains(event.getPlayer()))
		{
			event.setCancelled(true);
		}
	}
	
    /**
     * None-queue players have no team spawn and fall back to LobbyPoint.
     */
    @EventHandler
    public void onRespawn(PlayerRespawnEvent event)
    {
    	for (ArenaTeam team : Players.keySet())
		{
			if (Players.get(team).contains(event.getPlayer()))
			{
			     event.setRespawnLocation(TeamSpawnPoints.getOrDefault(team, LobbyPoint));
			}
		}
    }
	
    @EventHandler
    public void onQuit(PlayerQuitEvent event)
    {
    	if (getPlayerList().contains(event.getPlayer()))
		{
    		quitPlayer(event.getPlayer());
		}
    }
	
    @EventHandler
    public void onDrop(PlayerDropItemEvent event)
    {
    	if (getPlayerList().contains(event.getPlayer()))
		{
    		event.setCancelled(true);
		}
    }
    
    /**
     * Selecting hotbar slot N casts the hero skill bound to slot N at the player's stored level.
     */
    @EventHandler
    public void onHeld(PlayerItemHeldEvent event)
    {
    	Player player = event.getPlayer();
		if (getPlayerList().contains(player))
		{
			// Forces the held slot back to 0, so the next number-key press fires this event again.
			if (event.getNewSlot() != 0) player.getInventory().setHeldItemSlot(0);
			RHero hero = HeroManager.PlayerHeros.get(player);
			// The SkillLevelMap check leaves out None-queue players, who got no skill entry on
			// joining.
			if (hero.Skills.containsKey(event.getNewSlot()) && SkillLevelMap.containsKey(player))
			{
				Castable cast = hero.Skills.get(event.getNewSlot());
				EnumMap<CastResultKey, Object> resultmap = cast.cast(player, SkillLevelMap.get(player).get(hero.Skills.get(event.getNewSlot())));
				switch((CastResult)resultmap.get(CastResultKey.CAST_RESULT))
				{
					case SUCCESS:SomeUtils.sendActionBarMessage(player, cast.getName());break;
					// Cooldown milliseconds are divided as longs, so 2500 shows as 2 seconds.
					case FAIL_IN_COOLDOWN:SomeUtils.sendActionBarMessage(player, cast.getName()+" §c处于冷却中: §e" + (long)resultmap.get(CastResultKey.REMAIN_COOLDOWN_MILLIONSECOND) / 1000 + "秒");break;
					case FAIL_SLIENT: SomeUtils.sendActionBarMessage(player, cast.getName()+" §c你处于沉默中!技能无法释放!");break;
					case FAIL_CUSTOM: SomeUtils.sendActionBarMessage(player, (String)resultmap.get(CastResultKey.FAIL_CUSTOM_MESSAGE));break;
				}
			}
		}
    }
	
	@EventHandler
	public void onClick(InventoryClickEvent event)
	{
		if (getPlayerList().contains(event.getWhoClicked()))
		{
			event.setCancelled(true);
		}
	}
	
	/**
	 * This reacts to any player, not only arena players, when they click a villager standing
	 * within 1 block of a merchant point.
	 */
	@EventHandler
	public void onInteractEntity(PlayerInteractAtEntityEvent event)
	{
	    if (event.getRightClicked().getType() != EntityType.VILLAGER) return;
		for (Location mp : MerchantPoints)
		{
			// The world comparison comes first because Location.distance throws
			// IllegalArgumentException for locations in different worlds.
			if (mp.getWorld().equals(event.getRightClicked().getWorld()) && event.getRightClicked().getLocation().distance(mp) < 1)
			{
				Merchant.open(event.getPlayer());
				event.setCancelled(true);
			    return ;
			}
				
		}
	}

	/**
	 * Runs once per timer period of 20 ticks.
	 */
	@Override
	public void run()
	{
		SecondCount--;	
		// An empty arena holds the counter at 10, so the lobby countdown restarts from 10 for the
		// first joiner.
		if (getPlayerList().isEmpty()) SecondCount = 10;
		switch(State)
		{
		case LOBBY:
			for (ArenaTeam team : Players.keySet())
			{
				for (Player player : Players.get(team))
				{
					// Players found outside the arena world are pulled to LobbyPoint as
					// spectators.
					if (!player.getWorld().getName().equals(WorldName))
					{
						player.setGameMode(GameMode.SPECTATOR);
						player.teleport(LobbyPoint);
					}
					// Chat messages start once 15 or fewer seconds remain, while the level bar
					// shows the countdown every second.
					if (SecondCount <= 15) player.sendMessage(LanguageManager.getLangText("GameArena.SecondUtilsStart", "&a%second%秒后对局开始.").replaceAll("%second%", SecondCount+""));
					player.setLevel(SecondCount);
					player.setExp(0);
				}
			}
			// Switches to play, and the counter now means the seconds left to hold.
			if (SecondCount <= 0)
			{
				SecondCount = TargetHoldSecond;
				State = ArenaState.GAMING;
				for (ArenaTeam team : Players.keySet())
				{
					for (Player player : Players.get(team))
					{
						// Slot 8 is the slot for number key 9, as the item's lore says.
						player.getInventory().setItem(8, getScoreboardItem());
						player.sendMessage(LanguageManager.getLangText("GameArena.GameStart", "&a&l对局开始!"));
						player.setGameMode(GameMode.ADVENTURE);
						player.teleport(TeamSpawnPoints.getOrDefault(team, LobbyPoint));
						CapturePointBar.addPlayer(player);
						switch (team)
						{
						case AttackTeam:
							player.sendTitle(LanguageManager.getLangText("GameArena.BattleStart.AttackTeam.MainTitle", "&6&l战斗开始"), 
									LanguageManager.getLangText("GameArena.BattleStart.AttackTeam.MiniTitle", "&d征服敌方据点获得胜利"), 
									20, 50, 20);
							break;
						case DefenseTeam:
							player.sendTitle(LanguageManager.getLangText("GameArena.BattleStart.DefenseTeam.MainTitle", "&6&l战斗开始"), 
									LanguageManager.getLangText("GameArena.BattleStart.DefenseTeam.MiniTitle", "&d坚守据点到最后"), 
									20, 50, 20);
							break;
						}
					}
				}	
			}
			break;
		case GAMING:
			// 时间完结
			if (SecondCount <= 0)
			{
				setWin(ArenaTeam.DefenseTeam);
				return;
			}
			
			// 战队团灭
			for (ArenaTeam team : Players.keySet())
			{
				if (team != ArenaTeam.None && Players.get(team).isEmpty())
				{
					setWin(team.getEnemyTeam());
					return;
				}
			}
			
			for (ArenaTeam team : Players.keySet())
			{
				for (Player player : Players.get(team))
				{
					if (!player.getWorld().getName().equals(WorldName))
					{
						player.setGameMode(GameMode.ADVENTURE);
						player.teleport(TeamSpawnPoints.getOrDefault(team, LobbyPoint));
					}
					if (team == ArenaTeam.AttackTeam)
					{
						Location tpoint = TargetPoints.get(NowTargetPointID);
						if (player.getLocation().distance(tpoint) < 5)
						{
							CaptureProgessSecond++;
							// At 10 the point is taken: the ID advances and a power-10 explosion
							// with no fire or block damage marks the spot.
							if (CaptureProgessSecond >= 10)
							{
								NowTargetPointID++;
								Bukkit.getWorld(WorldName).createExplosion(tpoint.getX(), tpoint.getY(), tpoint.getZ(), 10, false, false);
								Bukkit.getWorld(WorldName).strikeLightningEffect(tpoint);
								// Taking the last point wins for the attack team.
								if (TargetPoints.size() <= NowTargetPointID)
								{
									setWin(ArenaTeam.AttackTeam);
									NowTargetPointID = 0;
									return;
								}
								else
								{
									for (Player thisp : getPlayerList())
									{
										thisp.playSound(thisp.getLocation(), Sound.ENTITY_ENDERDRAGON_DEATH, 1, 1);
										thisp.sendTitle("§b§l目标点已被控制", "§a向下一个控制点进发", 10, 10, 10);
									}
								}
								// Progress restarts for the next point.
								CaptureProgessSecond = 0;
							}
						}
					}
					// The bar is refreshed inside the player loop, so it can change between
					// players in the same tick; for example 4 progress shows as 40% and a 0.4
					// fill.
					CapturePointBar.setTitle("§b§l控制点 §d§l"+NowTargetPointID+" §5占领进度：§a"+(int)(((double)CaptureProgessSecond / 10)*100)+"% §b>>>§r§l"+SecondCount+"§r秒");
					CapturePointBar.setProgress((double)CaptureProgessSecond / 10);
				}
			}
			// 出兵: each SoilderSpawnPeriodSecond seconds of the match, SoilderSpawnCount soldiers for each team.
			if (State == ArenaState.GAMING && SoilderSpawnPeriodSecond > 0 && (TargetHoldSecond - SecondCount) % SoilderSpawnPeriodSecond == 0)
			{
				// For example, with TargetHoldSecond 600 and a period of 30, waves come when
				// SecondCount is 570, 540 and so on. Each pass makes one soldier per team, so a
				// SoilderSpawnCount of 3 gives 6 soldiers.
				for (int i = 0; i < SoilderSpawnCount; i++)
				{
					new ArenaSoilder(this, ArenaTeam.AttackTeam);
					new ArenaSoilder(this, ArenaTeam.DefenseTeam);
				}
			}
			break;
		}
	}
}
